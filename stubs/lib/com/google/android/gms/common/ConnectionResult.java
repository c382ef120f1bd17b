// Stand-in for Google Play services common, which is not served: only the members this app calls.
// The outcome of a connection to a Play service.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	/** No sign-in screen exists here, so no failure can be resolved. */
	public boolean hasResolution() {
		return false;
	}

	/**
	 * Does nothing, unlike Play services, which starts the activity that resolves the failure.
	 */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
	}
}
