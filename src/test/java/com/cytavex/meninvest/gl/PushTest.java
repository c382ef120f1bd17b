/*
 * Covers push messaging on the device: the notification preferences a user saves, the device
 * registration they send to the local server, and the notifications shown for received messages.
 * The test host does not run services by itself, so save clicks the confirm button and then runs
 * every GCM service intent the app started. It then returns the server's newest recorded
 * registration as a query string. startGcmService creates the service with an intent and waits
 * until the service stops itself. notification polls the notification manager for a given id.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.zalletra.activity.AlertesActivity;
import com.zalletra.activity.HomeActivity;
import com.zalletra.activity.SplashActivity;
import com.zalletra.common.activities.SimpleWebviewActivity;
import com.zalletra.utils.NotificationUtils;
import com.zalletra.utils.TrackingManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Push preferences saved in AlertesActivity, the device's registration, and received messages. */
public class PushTest extends ServerTest {

	/**
	 * The test application, whose preferences, started services and notifications are what these
	 * tests inspect.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void savedPreferencesRegisterTheDeviceWithItsProfileAndAreShownAgain() {
		// Store 12, category 3 and brand 7 are tracked before launch so that the registration
		// profile carries them.
		TrackingManager.trackStore(mApp, "12");
		TrackingManager.trackCategories(mApp, "3");
		TrackingManager.trackBrand(mApp, "7");
		// A stored loyalty card number, expected back as card_number.
		mApp.getSharedPreferences("FidelityCard", Context.MODE_PRIVATE).edit().putString("number", "2900123").commit();
		HomeActivity home = (HomeActivity) AppHost.launch().get(1);

		AlertesActivity alertes = openAlertesFromMenu(home);
		// The toggle turns push on. One notification checkbox, the Tendances rubric and two radio
		// buttons are then picked.
		alertes.findViewById(R.id.toogle).performClick();
		alertes.findViewById(R.id.alertes_checkbox_offres).performClick();
		rubric(alertes, "Tendances").performClick();
		alertes.findViewById(R.id.alertes_radio_2549).performClick();
		alertes.findViewById(R.id.alertes_radio_femme).performClick();
		String record = save(alertes);

		// Saving with push on must have given the device a GCM registration id.
		String token = GCMRegistrar.getRegistrationId(mApp);
		assertFalse(token.isEmpty());
		// The expected values mix the tracked ones (12, 3, 7, 2900123) with those chosen on the
		// screen. Two notification types are sent, which matches the two boxes seen checked
		// afterwards.
		for (String param : new String[] { "device_token=" + token, "favorite_store_id=12", "category_ids=3,1", "brand_ids=7,1",
				"card_number=2900123", "enabled=1", "age=2", "gender=1", "notification_types=1,2", "platform=android" }) {
			// Wrapping the record in & makes each key=value match only a whole parameter, so
			// category_ids=3 could not match category_ids=3,1.
			assertTrue(record, ("&" + record + "&").contains("&" + param + "&"));
		}

		// Reopening the screen must show the saved choices again.
		AlertesActivity again = openAlertesFromMenu(home);
		assertTrue(again.findViewById(R.id.toogle).isSelected());
		assertTrue(checked(again, R.id.alertes_checkbox_offres) && checked(again, R.id.alertes_checkbox_carnet));
		assertFalse(checked(again, R.id.alertes_checkbox_catalogues));
		assertTrue(rubric(again, "Tendances").isChecked());
		assertFalse(rubric(again, "La mode").isChecked());
		assertTrue(checked(again, R.id.alertes_radio_2549) && checked(again, R.id.alertes_radio_femme));
	}

	@Test
	public void switchingPushOffUnregistersTheDevice() {
		// Started directly instead of from the menu, and one click on the toggle turns push on.
		AlertesActivity alertes = (AlertesActivity) AppHost.start(new Intent(mApp, AlertesActivity.class));
		alertes.findViewById(R.id.toogle).performClick();
		save(alertes);
		String token = GCMRegistrar.getRegistrationId(mApp);
		// Registration with the server completes in the background, so it is polled.
		assertTrue(AppHost.waitFor(() -> GCMRegistrar.isRegisteredOnServer(mApp), 10000));

		alertes = (AlertesActivity) AppHost.start(new Intent(mApp, AlertesActivity.class));
		alertes.findViewById(R.id.toogle).performClick();
		// A click on the toggle of the fresh screen turns push off.
		String record = save(alertes);

		// Switching off still sends the old token with enabled=0, and afterwards the local
		// registration id is empty.
		assertTrue(record, record.contains("enabled=0") && record.contains("device_token=" + token));
		assertEquals("", GCMRegistrar.getRegistrationId(mApp));
		assertTrue(AppHost.waitFor(() -> !GCMRegistrar.isRegisteredOnServer(mApp), 10000));
	}

	@Test
	public void messageShowsANotificationThatOpensTheSplashScreen() {
		// A message without an acme2 extra is shown under NotificationUtils.NOTIFICATION_ID.
		startGcmService(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "Soldes d'hiver").putExtra("campaign_id", "42"));
		Notification notification = notification(NotificationUtils.NOTIFICATION_ID);

		assertEquals("Soldes d'hiver", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The pending intent's saved intent is what a tap would start, and it carries the campaign
		// id as CAMPAIGN.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("42", open.getStringExtra("CAMPAIGN"));
		assertTrue(AppHost.start(open) instanceof SplashActivity);
	}

	@Test
	public void richMessageShowsABigTextNotificationThatOpensHomeWithTheRichPushDialog() {
		// With an acme2 extra, the notification uses id 666 with big text, and the extra's value
		// comes back as notification_id in the open intent.
		startGcmService(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "Nouveautés e-shop").putExtra("campaign_id", "43").putExtra("acme2", "1003"));
		Notification notification = notification(666);

		assertEquals("Nouveautés e-shop", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("1003", open.getStringExtra("notification_id"));
		assertEquals("Nouveautés e-shop", open.getStringExtra("notification_message"));
		HomeActivity home = (HomeActivity) AppHost.start(open);
		// The dialog appears after home has started, and its text differs from the notification
		// message, so it is polled by tag.
		assertTrue(AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") != null, 10000));
		DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
		assertEquals("Découvrez l'e-shop.", ((TextView) dialog.getView().findViewById(R.id.tv_pushNotificationContent)).getText().toString());
		dialog.getView().findViewById(R.id.btn_validatePushNotification).performClick();
		// Validating this target starts the web view screen, which is recorded on the application.
		assertEquals(SimpleWebviewActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

		// a target the app does not know: validate only closes the dialog
		startGcmService(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "Jeu de Noël").putExtra("campaign_id", "44").putExtra("acme2", "1005"));
		// The second message reuses id 666, so reading that id gives the newest notification.
		HomeActivity again = (HomeActivity) AppHost.start(shadowOf(notification(666).contentIntent).getSavedIntent());
		assertTrue(AppHost.waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("dialog") != null, 10000));
		View unknown = ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertEquals("Le grand jeu de Noël est ouvert.", ((TextView) unknown.findViewById(R.id.tv_pushNotificationContent)).getText().toString());
		unknown.findViewById(R.id.btn_validatePushNotification).performClick();
		// When there is nothing to open, validating just removes the dialog fragment.
		assertTrue(AppHost.waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("dialog") == null, 2000));
	}

	/** Menu, settings, "préférences de notification", as the user goes there. */
	private static AlertesActivity openAlertesFromMenu(HomeActivity home) {
		home.getSlidingMenu().getMenu().findViewWithTag(home.getString(R.string.tag_slide_menu_settings)).performClick();
		// The settings dialog fragment is added asynchronously after the menu click, so the test
		// waits for it.
		AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_setting") != null, 2000);
		DialogFragment settings = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_setting");
		settings.getView().findViewById(R.id.tv_preferences_notification).performClick();
		// The last screen in the returned list is taken as the alerts screen.
		List<Activity> screens = AppHost.follow(home);
		return (AlertesActivity) screens.get(screens.size() - 1);
	}

	/** Clicks "valider", lets the GCM service run, and returns the registration the server recorded. */
	private String save(AlertesActivity alertes) {
		// Records from earlier saves stay in the list, so the count before the click is what tells
		// a new record apart.
		int before = sServer.recorded("push").size();
		ArrayList<View> buttons = new ArrayList<View>();
		// The confirm button is found by its label text.
		alertes.getWindow().getDecorView().findViewsWithText(buttons, alertes.getString(R.string.lbl_valider), View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		// Registration runs inside the services that the receiver starts, and they must be run
		// before the server can record anything.
		runGcmService();
		assertTrue(AppHost.waitFor(() -> sServer.recorded("push").size() > before, 10000));
		List<String> records = sServer.recorded("push");
		return records.get(records.size() - 1);
	}

	private static CheckBox rubric(Activity alertes, String name) {
		ArrayList<View> rows = new ArrayList<View>();
		alertes.findViewById(R.id.alertes_layout_rubriques).findViewsWithText(rows, name, View.FIND_VIEWS_WITH_TEXT);
		// The checkbox is found in the parent of the row whose label matched the rubric name.
		return (CheckBox) ((View) rows.get(0).getParent()).findViewById(com.facebook.android.R.id.checkbox);
	}

	private static boolean checked(Activity activity, int id) {
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	/** Runs the GCM service for each intent the GCM receiver started, as the system would. */
	private void runGcmService() {
		Intent started;
		// Drains every started-service intent; only those aimed at GCMIntentService are run, and
		// the rest are discarded.
		while ((started = shadowOf(mApp).getNextStartedService()) != null) {
			if (started.getComponent() != null && started.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
				startGcmService(started);
			}
		}
	}

	private void startGcmService(Intent intent) {
		// Setting the component makes the intent target GCMIntentService, as the system's intent
		// would.
		intent.setClassName(mApp, GCMIntentService.class.getName());
		// startCommand(0, 1) delivers the intent with start id 1. The service works in the
		// background and stops itself when done, which the wait below checks.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		assertTrue(AppHost.waitFor(() -> shadowOf(service).isStoppedBySelf(), 10000));
	}

	private Notification notification(int id) {
		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are posted from the service's background work, so the id is polled.
		assertTrue(AppHost.waitFor(() -> shadowOf(manager).getNotification(id) != null, 10000));
		return shadowOf(manager).getNotification(id);
	}
}
