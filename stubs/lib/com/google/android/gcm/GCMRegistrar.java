// Stand-in for the GCM client library, which is not served: only the members this app calls.
// No messaging service is reached: the registration id is made and kept on the device, and the
// registration is handed to the app's own receiver and service, as the messaging service would.
package com.google.android.gcm;

import java.util.List;
import java.util.UUID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Every device can receive here: nothing to check. */
	public static void checkDevice(Context context) {
	}

	/** The manifest must declare a receiver for the messages of this package. */
	public static void checkManifest(Context context) {
		// Only a receiver for RECEIVE is looked for; the library also checks the manifest's
		// permissions and the category and permission of the receivers.
		if (findReceivers(context, new Intent(ACTION_RECEIVE)).isEmpty()) {
			throw new IllegalStateException("No receiver declared for " + ACTION_RECEIVE);
		}
	}

	public static String getRegistrationId(Context context) {
		// The id is kept across app updates here, unlike the library, which clears it when the app
		// version changes.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	/**
	 * senderIds are ignored and no service is asked; the library sends them in its registration
	 * request.
	 */
	public static void register(Context context, String... senderIds) {
		deliver(context, new Intent(ACTION_REGISTRATION)
				.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString()));
	}

	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		if (regId.length() > 0) {
			deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, regId));
		}
	}

	/** No receiver is registered at run time here: nothing to release. */
	public static void onDestroy(Context context) {
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static List<ResolveInfo> findReceivers(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		return context.getPackageManager().queryBroadcastReceivers(intent, 0);
	}

	/** Hands the intent to the receivers that the app declares for it. */
	private static void deliver(Context context, Intent intent) {
		for (ResolveInfo info : findReceivers(context, intent)) {
			try {
				BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
						.getDeclaredConstructor().newInstance();
				receiver.onReceive(context, intent);
			} catch (Exception e) {
				Log.e(TAG, "deliver " + intent.getAction(), e);
			}
		}
	}
}
