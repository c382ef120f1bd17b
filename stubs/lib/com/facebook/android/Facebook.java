// Stand-in for the Facebook SDK's Facebook class, which is not served: only the members this app calls.
// Nobody can sign in here: authorize and dialog end in the listener's onError.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String mAppId;
	private String mAccessToken;
	private long mAccessExpires;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	/**
	 * Calls onError at once, unlike the SDK, which opens a sign-in screen and reports through
	 * onComplete or onCancel.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		listener.onError(new DialogError("Facebook sign-in unavailable (" + mAppId + ")"));
	}

	/** No sign-in is ever pending. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void dialog(Context context, String action, DialogListener listener) {
		dialog(context, action, new Bundle(), listener);
	}

	/**
	 * Calls onError at once; the SDK shows a web dialog for the action instead.
	 */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		listener.onError(new DialogError("Facebook dialog \"" + action + "\" unavailable"));
	}
}
