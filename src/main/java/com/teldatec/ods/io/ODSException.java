/*
 * Checked exception through which ODSRequestManager.send reports its failures, carrying a message,
 * a cause, both or neither.
 */
package com.teldatec.ods.io;

public class ODSException extends Exception 
{
	private static final long serialVersionUID = 1L;

public ODSException()
  {
  }

  public ODSException(String message)
  {
    super(message);
  }

  public ODSException(Throwable cause)
  {
    super(cause);
  }

  public ODSException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
