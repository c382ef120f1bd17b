/*
 * Drives the offers screens the way a user does, starting from the home screen's sliding menu and
 * using the local server's offer data. Helpers open the all-offers screen, then a bundle's offers,
 * then an offer's share sheet, and each step waits for the list to fill before the next. Downloads
 * are detected by counting rows in the app's SQLite Offer table. list and row find the list inside
 * whatever fragment holds the main layout and lay it out so its rows exist. The stored user is
 * deleted after every test, so a sign-in never carries over.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalletra.activity.AllOffersActivity;
import com.zalletra.activity.MainActivity;
import com.zalletra.activity.OffresSurMesureActivity;
import com.zalletra.data.MyPzDatabase;
import com.zalletra.model.UserDAO;
import com.zalletra.model.UserService;
import com.zalletra.ui.fragments.offers.BundleOffersListFragment;
import com.zalletra.ui.fragments.offers.MentionsLegalsWebViewFragment;
import com.zalletra.ui.fragments.offers.fidelityCard.OffersFidelityCardHelpFragment;
import com.zalletra.utils.Constantes;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Offers from the sliding menu: bundles, a bundle's offers, personal offers, legal mentions, sharing. */
public class OffersTest extends ServerTest {

	@After
	public void signOut() {
		// Deleting the stored user after each test keeps the personal-offers sign-in from leaking
		// into the anonymous tests.
		UserDAO.getDAO(RuntimeEnvironment.getApplication()).deleteUser();
	}

	@Test
	public void menuShowsTheServerBundlesAndABundleItsOffers() {
		AllOffersActivity offers = openAllOffers();
		ListView bundles = list(offers);
		// The server sends two bundles. The list shows their titles in upper case, while the
		// screen title below keeps the case "Les fêtes".
		assertEquals(2, bundles.getAdapter().getCount());
		String shown = AppHost.describe(offers);
		assertTrue(shown, shown.contains("LES FÊTES") && shown.contains("L'ÉTÉ"));

		openRow(bundles, 0);
		assertEquals("Les fêtes", ((TextView) offers.findViewById(R.id.tv_title)).getText().toString());
		// Opening a bundle may replace the fragment in the main layout, so list is looked up again
		// on every poll.
		assertTrue(AppHost.waitFor(() -> list(offers).getAdapter().getCount() == 2, 5000));
		shown = AppHost.describe(offers);
		assertTrue(shown, shown.contains("-20% SUR LA MAROQUINERIE") && shown.contains("EMBALLAGE CADEAU OFFERT"));
	}

	@Test
	public void bundleWithoutOffersShowsTheNoDataText() {
		AllOffersActivity offers = openAllOffers();
		// Row 1 is the bundle that has no offers.
		openRow(list(offers), 1);
		TextView noData = (TextView) offers.findViewById(R.id.nodata);
		// The no-data text is set only when the empty answer arrives, so the test waits for the
		// text itself and then checks that the list is hidden.
		assertTrue(AppHost.waitFor(() -> noData.getText().toString().equals(offers.getString(R.string.GL_OFFERS_NO_DATA)), 5000));
		assertEquals(View.VISIBLE, noData.getVisibility());
		assertEquals(View.GONE, list(offers).getVisibility());
	}

	@Test
	public void secondCardHolderSignedInSeesHerCardAndHerPersonalOffers() {
		// The second started screen is the one holding the sliding menu.
		Activity home = AppHost.launch().get(1);
		// As the login page does: the server's cookie, kept as the login token, then the user infos
		CookieManager.getInstance().setCookie(Constantes.GL_SERVER, "GLLoginToken=tok-sophie-4b8e; Path=/");
		home.getSharedPreferences("User_infos", Context.MODE_PRIVATE).edit().putString("GLLoginToken", "tok-sophie-4b8e").commit();
		// getUserInfos fetches the profile with the stored token. Its offers are saved in the
		// background, so the test waits for exactly one personal row in the Offer table.
		new UserService(home).getUserInfos();
		assertTrue(AppHost.waitFor(() -> count("personalised = 1") == 1, 10000));
		assertEquals("D", UserDAO.getDAO(home).getUser().getProfileType());

		Activity perso = click(home, R.string.tag_slide_menu_custom_offers);
		assertTrue(perso instanceof OffresSurMesureActivity);
		// The card number and type come from the stored user infos, not from the offers list.
		assertEquals("2911000067890", ((TextView) perso.findViewById(R.id.tv_card_code)).getText().toString());
		assertEquals("Carte fidélité", ((TextView) perso.findViewById(R.id.tv_card_type)).getText().toString());
		// The card picture is checked by the drawable resource it was created from.
		assertEquals(R.drawable.visual10, shadowOf(perso.findViewById(R.id.iv_carte_fidelite).getBackground()).getCreatedFromResId());
		assertTrue(AppHost.waitFor(() -> list(perso).getAdapter().getCount() == 1, 5000));
		String shown = AppHost.describe(perso);
		// Her own offers, not those of the first holder of a card of the same type
		assertTrue(shown, shown.contains("RETOUCHES OFFERTES") && !shown.contains("DOUBLE S'MILES CE WEEK-END"));
	}

	@Test
	public void legalMentionsButtonOpensTheOfferLegalPage() {
		AllOffersActivity offers = openOffersOfFirstBundle();
		// Each offer row has its own legal-mentions button, and row 0 is the -20% offer.
		row(list(offers), 0).findViewById(R.id.legalMentionsButton).performClick();
		Fragment page = offers.getSupportFragmentManager().findFragmentById(R.id.main_layout);
		assertTrue(page instanceof MentionsLegalsWebViewFragment);
		assertEquals("-20% sur la maroquinerie", ((TextView) page.getView().findViewById(R.id.dialog_title)).getText().toString());
		WebView web = (WebView) page.getView().findViewById(R.id.wv_content);
		// The legal text is loaded into the web view as data, not from a URL, and the shadow keeps
		// the last data passed.
		assertEquals("Offre non cumulable.", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void shareByMailSendsTheOfferMessageAndLink() {
		AllOffersActivity offers = openOffersOfFirstBundle();
		Dialog dialog = openShare(offers);
		dialog.findViewById(R.id.btn_share_mail).performClick();
		// The chooser wraps the mail intent, which is read from EXTRA_INTENT.
		Intent chooser = shadowOf(offers).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("Partage offre", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the offer title, a newline, then the server address followed by the offer's
		// link path; trim drops surrounding whitespace.
		assertEquals("-20% sur la maroquinerie\n" + Constantes.GL_SERVER + "/eshop/categorie?id=femme-sacs",
				mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());

		// the sheet open again when the screen is made anew from its saved state: the same offer
		openShare(offers);
		// The state is saved while the sheet is open, so the dialog fragment is part of it.
		Bundle state = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(offers, state);
		// A new activity is built from the same intent and set up with the saved state, as after a
		// rotation. The restored sheet must still share the same offer.
		AllOffersActivity turned = Robolectric.buildActivity(AllOffersActivity.class, offers.getIntent()).setup(state).get();
		((DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("2131558718")).getDialog().findViewById(R.id.btn_share_mail).performClick();
		mail = shadowOf(turned).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("-20% sur la maroquinerie\n" + Constantes.GL_SERVER + "/eshop/categorie?id=femme-sacs",
				mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
	}

	@Test
	public void shareByGooglePlusAndFacebookEndInTheirNoSignInPaths() {
		AllOffersActivity offers = openOffersOfFirstBundle();
		Dialog share = openShare(offers);
		share.findViewById(R.id.btn_share_googleplus).performClick();
		// Sharing to Google+ first shows a progress dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// The condition never holds, so this only lets 200 ms of background work pass, and its
		// result is ignored.
		AppHost.waitFor(() -> false, 200);
		// Both the sheet and the progress dialog end up closed on this path.
		assertFalse(share.isShowing());
		assertFalse(progress.isShowing());

		openShare(offers).findViewById(R.id.btn_share_facebook).performClick();
		AppHost.waitFor(() -> false, 200);
		// The Facebook path ends in an alert whose message is the app's connection-error string.
		assertEquals(offers.getString(R.string.STR_ERROR_CONNECTION_VIDEO),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void shareByTwitterEndsInItsErrorPathWhenNoNetworkAnswers() {
		// twitter4j's own setting: every Twitter call goes through a proxy that refuses at once
		System.setProperty("twitter4j.http.proxyHost", "127.0.0.1");
		System.setProperty("twitter4j.http.proxyPort", "1");
		// The properties are cleared in finally so they stay unset for later tests, even when an
		// assertion fails.
		try {
			AllOffersActivity offers = openOffersOfFirstBundle();
			Dialog share = openShare(offers);
			share.findViewById(R.id.btn_share_twitter).performClick();
			// The failure is seen through a log line under that tag, and only the start of the
			// message is matched.
			assertTrue(AppHost.waitFor(() -> ShadowLog.getLogsForTag("TeldatecTwitter").stream()
					.anyMatch(l -> l.msg.startsWith("pas de token d'auth")), 10000));
			assertFalse(share.isShowing());
		} finally {
			System.clearProperty("twitter4j.http.proxyHost");
			System.clearProperty("twitter4j.http.proxyPort");
		}
	}

	@Test
	public void fidelityCardHelpOpensAndItsCloseButtonGoesBack() {
		AllOffersActivity offers = openAllOffers();
		// The help fragment replaces the bundle list in the main layout, and closing it must bring
		// the list fragment back.
		offers.changeMainContent(new OffersFidelityCardHelpFragment(), true, null);
		Fragment help = offers.getSupportFragmentManager().findFragmentById(R.id.main_layout);
		assertTrue(help instanceof OffersFidelityCardHelpFragment);
		help.getView().findViewById(R.id.close_button).performClick();
		// Going back is a pending fragment transaction; running it now lets the check see the
		// fragment that is back in place.
		offers.getSupportFragmentManager().executePendingTransactions();
		assertTrue(offers.getSupportFragmentManager().findFragmentById(R.id.main_layout) instanceof BundleOffersListFragment);
	}

	// ---- helpers

	private static AllOffersActivity openAllOffers() {
		Activity home = AppHost.launch().get(1);
		// The test waits for the anonymous offers (personalised = 0) to be stored before opening
		// the menu, so the screen has data to show.
		assertTrue(AppHost.waitFor(() -> count("personalised = 0") > 0, 10000));
		AllOffersActivity offers = (AllOffersActivity) click(home, R.string.tag_slide_menu_all_offers);
		assertTrue(AppHost.waitFor(() -> list(offers).getAdapter().getCount() > 0, 5000));
		return offers;
	}

	private static AllOffersActivity openOffersOfFirstBundle() {
		AllOffersActivity offers = openAllOffers();
		openRow(list(offers), 0);
		assertTrue(AppHost.waitFor(() -> list(offers).getAdapter().getCount() == 2, 5000));
		return offers;
	}

	private static Dialog openShare(FragmentActivity activity) {
		// Row 0's share icon opens the sheet as a dialog fragment, which is then found by its tag.
		row(list(activity), 0).findViewById(R.id.iv_share_offre_du_moment).performClick();
		// Showing a dialog fragment is asynchronous, so this short wait lets it be added before
		// the lookup.
		AppHost.waitFor(() -> false, 100);
		DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("2131558718");
		assertNotNull(share);
		return share.getDialog();
	}

	/** Clicks the sliding menu's entry of that tag; returns the screen it starts. */
	private static Activity click(Activity from, int tag) {
		((MainActivity) from).getSlidingMenu().getMenu().findViewWithTag(from.getString(tag)).performClick();
		// The menu click only records an intent to start the next screen; AppHost.start builds
		// that screen from it.
		return AppHost.start(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * The fragment in the main layout is looked up on each call, so callers always see the current
	 * one after a fragment swap.
	 */
	private static ListView list(Activity activity) {
		return (ListView) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_layout)
				.getView().findViewById(R.id.listView);
	}

	private static View row(ListView list, int position) {
		// ListView creates row views only during layout. Measuring it and laying it out in a 480
		// by 4000 box makes the first rows exist, so getChildAt can return them.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		// The child index counts from the first visible row, not from the start of the adapter.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void openRow(ListView list, int position) {
		// performItemClick takes the row view, its position and its id, as a real tap would pass
		// them to the listener.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	private static int count(String where) {
		// The where text is pasted straight into the SQL, and callers pass only fixed text.
		// count(*) always yields one row, so moveToFirst then getInt(0) reads it.
		android.database.Cursor c = MyPzDatabase.getInstance().getBDD().rawQuery("SELECT count(*) FROM Offer WHERE " + where, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
