package com.cytavex.meninvest.gl;

import android.content.Context;

/**
 * Entry point according to GCM library requirements.
 * Is called by GCM when a received intent matches the application.
 * It calls our service (GCMIntentService).
 */
public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {
	
	/**
	 * Return the class name of the service which has to handle
	 * GCM messages.
	 */
	@Override
	protected String getGCMIntentServiceClassName(final Context context) {
		// The GCM library starts the service named here, so that service must be declared in the
		// manifest.
		return GCMIntentService.class.getName();
	}

}
