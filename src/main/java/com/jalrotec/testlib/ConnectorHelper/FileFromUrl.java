/*
 * Returns the URL-decoded text after a URL's last slash.
 */
package com.jalrotec.testlib.ConnectorHelper;

import java.net.URLDecoder;

public class FileFromUrl
{
	public static String getFileName(String url)
	{
		return URLDecoder.decode(url.substring(url.lastIndexOf('/') + 1));
	}
}
