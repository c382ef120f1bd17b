/*
 * Static checks for Google Play services, network connectivity and URL text. The Play services
 * check shows the library's own error dialog for three recoverable failures, so in the same call
 * the caller gets false and the user sees a prompt.
 */
package com.zalletra.common.networks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.regex.Matcher;

public class ConnectionHelper {

	private static final String TAG = "ConnectionHelper";
	/**
	 * Request code handed to the error dialog; the activity gets it back in onActivityResult after
	 * the user acts on the prompt.
	 */
	public static final int REQUESTCODE_GOOGLE_PLAY_SERVICE = 57;

	private ConnectionHelper() {
	}

	// STATIC
	public static boolean isPlayServiceAvailable(final Activity activity,
			DialogInterface.OnCancelListener cancelListener) {
		// Only SUCCESS yields true; any result other than the four handled cases returns false
		// without a dialog.
		boolean ret = false;
		int check_result = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(activity);
		Dialog dialog;
		switch (check_result) {

		case ConnectionResult.SUCCESS:
			Log.d(TAG, "Google play service valid");
			ret = true;
			break;
		case ConnectionResult.SERVICE_MISSING:
			Log.d(TAG, "Google play service missing");
			dialog = GooglePlayServicesUtil.getErrorDialog(check_result,
					activity, REQUESTCODE_GOOGLE_PLAY_SERVICE);
			if (dialog != null) {
				dialog.setOnCancelListener(cancelListener);
				dialog.show();
			}
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			Log.d(TAG, "Google play service update required.");
			dialog = GooglePlayServicesUtil.getErrorDialog(check_result,
					activity, REQUESTCODE_GOOGLE_PLAY_SERVICE);
			if (dialog != null) {
				dialog.setOnCancelListener(cancelListener);
				dialog.show();
			}
			break;
		case ConnectionResult.SERVICE_DISABLED:
			Log.d(TAG, "Google play service disabled.");
			dialog = GooglePlayServicesUtil.getErrorDialog(check_result,
					activity, REQUESTCODE_GOOGLE_PLAY_SERVICE);
			if (dialog != null) {
				dialog.setOnCancelListener(cancelListener);
				dialog.show();
			}
			break;
		}
		return (ret);
	}

	public static boolean isNetworkAvailable(Context cxt) {
		boolean ret = false;
		ConnectivityManager cm = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return ret;
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		if (netInfo == null) {
			return ret;
		}
		// There is no early exit: ret turns true once any listed network reports CONNECTED and
		// stays true, so one connected network among several is enough.
		for (NetworkInfo ni : netInfo) {
			if (ni.getState() == NetworkInfo.State.CONNECTED)
				ret = true;
		}
		return ret;
	}

	/**
	 * find accepts a match anywhere in the text, so a sentence such as "see example.com today"
	 * counts as a URL, not only a bare address.
	 */
	public static boolean isURL(String url) {
        Matcher m = Patterns.WEB_URL.matcher(url);
        return m.find();
	}



}
