// Stand-in for the Facebook SDK's DialogError, which is not served: only the members this app calls.
package com.facebook.android;

/**
 * Unchecked here; the SDK's DialogError extends Throwable and also carries an error code and a
 * failing URL.
 */
public class DialogError extends RuntimeException {

	public DialogError(String message) {
		super(message);
	}
}
