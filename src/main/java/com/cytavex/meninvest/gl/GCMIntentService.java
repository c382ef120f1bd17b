package com.cytavex.meninvest.gl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.zalletra.activity.HomeActivity;
import com.zalletra.activity.SplashActivity;
import com.zalletra.network.request.PushRequest;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.NotificationUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.ralrilix.framework.utils.PzLog;

/**
 * Google Cloud Message (GCM) integration.
 */
public class GCMIntentService extends GCMBaseIntentService {	
	
	protected static final String TAG = "GCMIntentService";
	
	/**
	 * Keys read from the extras of each incoming GCM message.
	 */
	protected static final String DATA_KEY_ALERT = "message";
	protected static final String DATA_KEY_CAMPAIGN = "campaign_id";
	protected static final String DATA_KEY_CAMPAIGN_NAME = "campaign_name";
	
	/**
	 * A non-empty value under this key sends the message down the rich push path and becomes
	 * HomeActivity's notification_id.
	 */
	protected static final String DATA_NOTIFICATION_ID = "acme2";
	/**
	 * GCM error codes.
	 */
	protected static final String SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	protected static final String ACCOUNT_MISSING = "ACCOUNT_MISSING";
	protected static final String AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
	protected static final String INVALID_SENDER = "INVALID_SENDER";
	protected static final String PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";
	protected static final String INVALID_PARAMETERS = "INVALID_PARAMETERS";
	private NotificationManager mNotificationManager;

	public NotificationCompat.Builder builder;


	/**
	 * @param senderId sender id to register with.
	 */
	public GCMIntentService(String senderId) {
        super(senderId);
    }
	
	/**
	 * Constructor called by GCM library, using the application sender id.
	 */
	public GCMIntentService() {
        // The no-argument constructor is the one the library uses and registers with this sender
        // id.
        super("GCM_SENDER_ID_PLACEHOLDER");
        if ("GCM_SENDER_ID_PLACEHOLDER" == null) {
			throw new IllegalStateException("GCM_SENDER_ID not set");
		}
    }
	
	/**
	 * This method is called by GCM when the library has encountered an
	 * error in message processing. The error is only logged.
	 * 
	 * @param context the application context.
	 * @param errorId the error.
	 */
	@Override
	protected void onError(final Context context, final String errorId) {
		PzLog.e(TAG, "GCM Received error: " + errorId);
		// These codes only choose the extra log text, and an unknown code gets just the first log
		// line.
		if (SERVICE_NOT_AVAILABLE.equals(errorId)) {
			PzLog.e(TAG, "Error on reading response or server error, back-off started");
		} else if (ACCOUNT_MISSING.equals(errorId)) {
			PzLog.e(TAG, "No Google account on the device");
		} else if (AUTHENTICATION_FAILED.equals(errorId)) {
			PzLog.e(TAG, "Bad Google account password");
		} else if (INVALID_SENDER.equals(errorId)) {
			PzLog.e(TAG, "Sender account not recognized");
		} else if (PHONE_REGISTRATION_ERROR.equals(errorId)) {
			PzLog.e(TAG, "Phone doesn't support GCM");
		} else if (INVALID_PARAMETERS.equals(errorId)) {
			PzLog.e(TAG, "Error in request");
		}
	}

	/**
	 * Callback method called by GCM when a message was received by
	 * the device. Extract and display it if there is one.
	 * 
	 * @param context the application context.
	 * @param intent the message sent from GCM.
	 */
	@Override
	protected void onMessage(final Context context, final Intent intent) {
		PzLog.d(TAG, "GCM Received message");
		
		final Bundle bundle = intent.getExtras();
		
		// A message without extras is dropped before any tracking or display.
		if (bundle == null || bundle.isEmpty()) {
			PzLog.e(TAG, "GCM - There was no Intent extras in received message: " + intent.toString());
			return;
		}
		
		String message = bundle.getString(DATA_KEY_ALERT);
		String campaign = bundle.getString(DATA_KEY_CAMPAIGN);
		String campaignName = bundle.getString(DATA_KEY_CAMPAIGN_NAME);
		
		// Every message with extras is tracked before display. A null campaign appears as "null"
		// in the label and a null name as an empty string.
		Tracker.trackIt(context, "Ouverture notification-"+campaign+"-"+(campaignName==null?"":campaignName));
		
		if( bundle.getString(DATA_NOTIFICATION_ID) != null && !bundle.getString(DATA_NOTIFICATION_ID).equals("") ){
			manageRichPushNotification(message, bundle.getString(DATA_NOTIFICATION_ID));
		} else {
			// The notification opens the app through the SplashActivity
			final Intent notificationIntent = new Intent(context, SplashActivity.class);
			notificationIntent.putExtra("CAMPAIGN", campaign);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);

			// Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent, so
			// tapping an older notification of this kind no longer opens the app.
			final PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			NotificationUtils.sendNotificationWithOpeningOnClick(this.getApplicationContext(), getString(R.string.app_name), message,
					pi);
		
		}
	}

	private void manageRichPushNotification(String message, String notificationId) {
		final Bitmap notificationImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        
		Intent homeActivityIntent = new Intent(this, HomeActivity.class);
		homeActivityIntent.putExtra("isFromNotification", true);
		homeActivityIntent.putExtra("notification_id", notificationId);
		homeActivityIntent.putExtra("notification_message", message);
		// This passes the string resource id as an int, not the title text.
		homeActivityIntent.putExtra("notification_title", R.string.app_name);
		homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        // FLAG_UPDATE_CURRENT rewrites the extras of the existing PendingIntent, so an older rich
        // notification opens with the latest message's data.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, homeActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
    		.setSmallIcon(R.drawable.ic_launcher)
    		.setLargeIcon(notificationImage)
			.setDefaults(
					Notification.DEFAULT_SOUND
							| Notification.DEFAULT_VIBRATE)
			.setTicker("Nouvelle notification des Boutiques Exemple")
            .setContentTitle(getString(R.string.app_name))
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            .setContentText(message)
            .setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);
        // A fixed id makes each rich push replace the previous one instead of stacking.
        int notificationID = 666;
		mNotificationManager.notify(notificationID, mBuilder.build());
	}

	/**
	 * This method is called by GCM when the device has been registered
	 * with Google. The device is then registered on the third-party server.
	 * 
	 * @param context the application context.
	 * @param registrationId the App unique GCM id.
	 */
	@Override
	protected void onRegistered(final Context context, final String registrationId) {
		PzLog.d(TAG, "GCM - Device registered on Google servers -> registering on 3rd-party server: token = " + registrationId);

		// The registration id is not passed in, and PushRequest gets only the context.
		new PushRequest(context).execute();
	}

	/**
	 * This method is called by GCM when the device has been unregistered
	 * with Google. Unregistering from the third-party server is not
	 * implemented.
	 * 
	 * @param context the application context.
	 * @param registrationId the App unique GCM id.
	 */
	@Override
	protected void onUnregistered(final Context context, final String registrationId) {
		PzLog.d(TAG, "GCM - Device unregistered from Google servers -> don't unregistering from 3rd-party server (not implemented)");

		// Only logs when the device is not registered on the third-party server
		if (!GCMRegistrar.isRegisteredOnServer(context)) {
        	PzLog.d(TAG, "GCM - Trying to unregister from 3rd-party server while not registered -> ignoring");
        }
	}

	/**
	 * This method is called by GCM when pending messages were deleted by
	 * the server. The event is only logged.
	 *
	 * @param context the application context.
	 * @param total the number of deleted messages.
	 */
	@Override
    protected void onDeletedMessages(final Context context, final int total) {
        PzLog.d(TAG, "GCM - Received onDeletedMessages: " + total);
        // The base class still handles the event after logging.
        super.onDeletedMessages(context, total);
    }

	/**
	 * Called by GCM on a recoverable error.
	 * 
	 * @param context the application context.
	 * @param errorId the error.
	 * @return whether the error should still be considered as a recoverable error.
     */
    @Override
    protected boolean onRecoverableError(final Context context, final String errorId) {
        PzLog.e(TAG, "GCM - Received recoverable error: " + errorId);
        // The base class's answer decides whether the library retries.
        return super.onRecoverableError(context, errorId);
    }
}
