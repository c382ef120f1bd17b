/*
 * Drives the home screen's sliding menu, its header, the settings and share dialogs and a push
 * notification under Robolectric, and checks for each click which screen the started intent names.
 * home() launches the app and opens the menu, storing the screen in mHome. click() finds an entry
 * by its string tag, clicks it and takes the next started intent from HomeTest. opens() checks
 * that intent's target class and starts it through AppHost so its extras can be read. Each test
 * sets the sign-in state through HomeTest before calling home(), so the menu shows either the
 * signed-out or the signed-in entries.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalletra.activity.AlertesActivity;
import com.zalletra.activity.AllOffersActivity;
import com.zalletra.activity.CarnetModeActivity;
import com.zalletra.activity.CatalogSmileActivity;
import com.zalletra.activity.CatalogueViewPagerActivity;
import com.zalletra.activity.EshopActivity;
import com.zalletra.activity.HomeActivity;
import com.zalletra.activity.JeuConcoursActivity;
import com.zalletra.activity.LaserSmileSummaryActivity;
import com.zalletra.activity.LoginActivity;
import com.zalletra.activity.MagasinActivity;
import com.zalletra.activity.MentionsActivity;
import com.zalletra.activity.MyAccountActivity;
import com.zalletra.activity.OffresSurMesureActivity;
import com.zalletra.activity.RechercheMagasinActivity;
import com.zalletra.activity.TutorialActivity;
import com.zalletra.activity.VideosActivity;
import com.zalletra.common.utile.Tools;
import com.zalletra.utils.Constantes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The sliding menu's 21 actions, the settings and share dialogs, and a rich push. */
public class MenuTest extends ServerTest {

	/**
	 * Home screen of the current test, set by home() or by the push test; every helper reads its
	 * menu, window or fragment manager from here.
	 */
	private HomeActivity mHome;

	/**
	 * Takes the last started HomeActivity after launch and opens the menu by clicking its label;
	 * later clicks rely on the menu already showing.
	 */
	private void home() {
		mHome = HomeTest.last(AppHost.launch(), HomeActivity.class);
		HomeTest.clickText(mHome, mHome.getString(R.string.lbl_menu));
		assertTrue(mHome.getSlidingMenu().isMenuShowing());
	}

	/** Clicks the entry of the menu (or of the home header) with this tag; returns what it started. */
	private Intent click(int tag, boolean inMenu) {
		// Menu entries are found in the sliding menu's view, while header entries such as the
		// discover-program button are only reachable from the window's decor view, hence the flag.
		View root = inMenu ? mHome.getSlidingMenu().getMenu() : mHome.getWindow().getDecorView();
		View entry = root.findViewWithTag(mHome.getString(tag));
		// A hidden entry, for example one inside a collapsed group, fails here rather than being
		// clicked anyway.
		assertTrue(entry.isShown());
		entry.performClick();
		// May be null when the click starts no activity: the settings entry opens a dialog
		// instead, and that test expects null.
		return HomeTest.nextStarted();
	}

	private static Activity opens(Intent intent, Class<?> screen) {
		// Compares class names, so an intent without a component throws here instead of failing
		// the assertion.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Starts the target screen so the caller can read the extras it received.
		return AppHost.start(intent);
	}

	@Test
	public void entriesSignedOutOpenTheirScreens() {
		HomeTest.notFirstRun("");
		home();
		// The first click on the shops group collapses it and hides the shop entry; the second
		// click expands it again before its entries are used.
		View group = mHome.getSlidingMenu().getMenu().findViewWithTag("vs_menu_magasins");
		group.performClick();
		assertFalse(mHome.getSlidingMenu().getMenu().findViewWithTag(mHome.getString(R.string.tag_slide_menu_shop)).isShown());
		group.performClick();
		assertEquals(Constantes.GL_URL_LOGIN, opens(click(R.string.tag_slide_menu_login, true), LoginActivity.class)
				.getIntent().getStringExtra("url"));
		opens(click(R.string.tag_slide_menu_shop, true), MagasinActivity.class);
		opens(click(R.string.tag_slide_menu_search_shop, true), RechercheMagasinActivity.class);
		opens(click(R.string.tag_slide_menu_all_offers, true), AllOffersActivity.class);
		// Signed out, both the custom offers entry and the discover-program entry lead to the
		// login screen instead of their own screens.
		opens(click(R.string.tag_slide_menu_custom_offers, true), LoginActivity.class);
		opens(click(R.string.tag_slide_menu_fashion_book, true), CarnetModeActivity.class);
		opens(click(R.string.tag_slide_menu_catalog, true), CatalogueViewPagerActivity.class);
		opens(click(R.string.tag_slide_menu_videos, true), VideosActivity.class);
		opens(click(R.string.tag_slide_menu_eshop, true), EshopActivity.class);
		opens(click(R.string.tag_slide_menu_games, true), JeuConcoursActivity.class);
		opens(click(R.string.tag_slide_menu_discover_program, true), LoginActivity.class);
		opens(click(R.string.tag_slide_menu_help, true), TutorialActivity.class);
		// The help entry closes the sliding menu, so the next click is made on the home header,
		// and the menu is then reopened through its label.
		assertFalse(mHome.getSlidingMenu().isMenuShowing());
		assertEquals(Constantes.GL_URL_MY_ACCOUNT, opens(click(R.string.tag_hp_login_discover_program, false),
				MyAccountActivity.class).getIntent().getStringExtra("url"));
		HomeTest.clickText(mHome, mHome.getString(R.string.lbl_menu));
		Intent home = click(R.string.tag_slide_menu_home, true);
		// Home is reached with FLAG_ACTIVITY_CLEAR_TOP, which clears the screens above an existing
		// home instead of stacking a new one on top.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		opens(home, HomeActivity.class);
	}

	@Test
	public void entriesSignedInOpenTheAccountScreensAndLogOut() {
		// Signed in with a token the local server knows; the name and points in the menu only
		// appear once the user infos reply arrives, hence the wait.
		HomeTest.signedIn("tok-marie-7f3a");
		home();
		View menu = mHome.getSlidingMenu().getMenu();
		TextView name = (TextView) menu.findViewById(R.id.tvLoginName);
		assertTrue(AppHost.waitFor(() -> "Marie Dupont".equals(name.getText().toString()), 5000));
		assertTrue(name.isShown());
		assertEquals("100 S'Miles", ((TextView) menu.findViewById(R.id.tvSmilePoint)).getText().toString());

		opens(click(R.string.tag_slide_menu_username, true), MyAccountActivity.class);
		// The points URL is the constant prefix followed by the user's card number from the server
		// data.
		String points = Constantes.GL_URL_LASER_POINT_NUMBER + "LZR-4471";
		assertEquals(points, opens(click(R.string.tag_slide_menu_smilePoint, true), LaserSmileSummaryActivity.class)
				.getIntent().getStringExtra("url"));
		opens(click(R.string.tag_slide_menu_my_account, true), MyAccountActivity.class);
		opens(click(R.string.tag_slide_menu_smile_catalog, true), CatalogSmileActivity.class);
		// The summary entry's intent is only inspected, not started, and carries the same URL as
		// the points entry.
		assertEquals(points, click(R.string.tag_slide_menu_smile_summary, true).getStringExtra("url"));
		opens(click(R.string.tag_slide_menu_custom_offers, true), OffresSurMesureActivity.class);
		opens(click(R.string.tag_slide_menu_discover_program, true), MyAccountActivity.class);

		// The user looks at the last screen a moment: the user infos asked by each screen are back
		AppHost.waitFor(() -> false, 1500);
		// Logging out starts home again, switches the menu and header back to their signed-out
		// children, and empties the stored login token.
		Intent home = click(R.string.tag_slide_menu_logout, true);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		ViewSwitcher logout = (ViewSwitcher) menu.findViewWithTag("logoutSwitching");
		assertTrue(AppHost.waitFor(() -> logout.getDisplayedChild() == 0, 2000));
		assertEquals(0, ((ViewSwitcher) mHome.findViewById(R.id.main_layout).findViewWithTag("loginHeaderSwitching")).getDisplayedChild());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("User_infos", Context.MODE_PRIVATE)
				.getString("GLLoginToken", ""));
	}

	/**
	 * Waits up to two seconds for the fragment with this tag, then checks that its dialog is
	 * visible; fails if it never appears.
	 */
	private DialogFragment dialog(String tag) {
		assertTrue(AppHost.waitFor(() -> mHome.getSupportFragmentManager().findFragmentByTag(tag) != null, 2000));
		DialogFragment dialog = (DialogFragment) mHome.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(dialog.getDialog().isShowing());
		return dialog;
	}

	private void closed(String tag) {
		// Waits until the fragment with this tag is gone, which confirms that the click that
		// opened a screen also dismissed the dialog.
		assertTrue(AppHost.waitFor(() -> mHome.getSupportFragmentManager().findFragmentByTag(tag) == null, 2000));
	}

	@Test
	public void settingsOpenNotificationPreferencesAndTheLegalNotice() {
		HomeTest.notFirstRun("");
		home();
		// Settings opens a dialog rather than a screen, so no intent is started and the sliding
		// menu closes.
		assertEquals(null, click(R.string.tag_slide_menu_settings, true));
		assertFalse(mHome.getSlidingMenu().isMenuShowing());
		dialog("fragment_setting").getView().findViewById(R.id.tv_preferences_notification).performClick();
		opens(HomeTest.nextStarted(), AlertesActivity.class);
		closed("fragment_setting");

		HomeTest.clickText(mHome, mHome.getString(R.string.lbl_menu));
		click(R.string.tag_slide_menu_settings, true);
		dialog("fragment_setting").getView().findViewById(R.id.tv_mentions_legales).performClick();
		Activity mentions = opens(HomeTest.nextStarted(), MentionsActivity.class);
		closed("fragment_setting");
		// The legal notice is loaded as HTML data into a WebView; the checks show that its dpi
		// placeholder was replaced by the device dpi from Tools.
		String html = shadowOf((WebView) mentions.findViewById(R.id.mentions_webView)).getLastLoadData().data;
		assertTrue(html.contains("Mentions légales"));
		assertTrue(html.contains("target-densitydpi=" + Tools.getDpi(mentions) + "\""));
		assertFalse(html.contains("$dpi"));
	}

	@Test
	public void shareDialogOpensEachBrandPage() {
		HomeTest.notFirstRun("");
		home();
		int[] buttons = { R.id.btn_share_facebook, R.id.btn_share_twitter, R.id.btn_share_googleplus,
				R.id.btn_share_instagram, R.id.btn_share_pinterest };
		String[] pages = { "https://www.facebook.com/examplestore", "https://twitter.com/examplestore",
				"https://plus.google.com/+ExampleStore/", "http://instagram.com/examplestore", "http://www.pinterest.com/examplestore/" };
		// The share dialog closes after each button, so it is reopened through its label on every
		// pass; buttons and pages are matched by index.
		for (int i = 0; i < buttons.length; i++) {
			HomeTest.clickText(mHome, mHome.getString(R.string.lbl_partager));
			dialog("fragment_edit_name").getView().findViewById(buttons[i]).performClick();
			Intent page = HomeTest.nextStarted();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(pages[i], page.getDataString());
			closed("fragment_edit_name");
		}
	}

	@Test
	public void richPushIdOpensItsDialogWhoseButtonOpensTheTarget() {
		HomeTest.notFirstRun("");
		// Builds the push service and hands it a receive intent carrying a message and a rich push
		// id, as an incoming push would arrive.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		service.onStartCommand(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Nouvelles offres")
				.putExtra("acme2", "1004"), 0, 1);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The test expects the notification under id 666; starting its saved content intent plays
		// the user's tap on it.
		assertTrue(AppHost.waitFor(() -> shadowOf(notifications).getNotification(666) != null, 5000));
		mHome = (HomeActivity) AppHost.start(shadowOf(shadowOf(notifications).getNotification(666).contentIntent).getSavedIntent());

		DialogFragment dialog = dialog("dialog");
		// The dialog shows the content fetched for the rich push id, not the message that came in
		// the push.
		assertEquals("De nouvelles offres vous attendent.",
				((TextView) dialog.getView().findViewById(R.id.tv_pushNotificationContent)).getText().toString());
		dialog.getView().findViewById(R.id.btn_validatePushNotification).performClick();
		opens(HomeTest.nextStarted(), AllOffersActivity.class);
	}
}
