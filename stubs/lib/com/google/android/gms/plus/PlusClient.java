// Stand-in for the Google+ sign-in client of Google Play services, which is not served: only the members this app calls.
// Nobody can sign in here: connect() always ends in onConnectionFailed.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient implements GooglePlayServicesClient {

	private final GooglePlayServicesClient.OnConnectionFailedListener mOnConnectionFailedListener;

	PlusClient(GooglePlayServicesClient.OnConnectionFailedListener onConnectionFailedListener) {
		mOnConnectionFailedListener = onConnectionFailedListener;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mOnConnectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
			}
		});
	}

	public static class Builder {

		private final GooglePlayServicesClient.OnConnectionFailedListener mOnConnectionFailedListener;

		/**
		 * Context and connection callbacks are dropped, so onConnected is never called, unlike the
		 * library, which calls it once a connection succeeds.
		 */
		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
				GooglePlayServicesClient.OnConnectionFailedListener onConnectionFailedListener) {
			mOnConnectionFailedListener = onConnectionFailedListener;
		}

		public PlusClient build() {
			return new PlusClient(mOnConnectionFailedListener);
		}
	}
}
