/*
 * Robolectric tests that start the app through AppHost, open the e-shop, cart, promotion, game,
 * login and phone-link screens from the home screen, and check both the screen that opens and what
 * is served at the URL it loads. Before each test, startApp stores the home activity in mHome. A
 * click's result is read as the last of the activities AppHost.follow returns. The helpers rows
 * and clickRow wait for the e-shop menu list to fill before they read or click it, and collect
 * walks a view tree so a carousel image can be found by its tag. One test stops the shared
 * sServer, serves failures on its port, and must start a LocalServer on that port again before it
 * ends.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalletra.activity.EshopActivity;
import com.zalletra.activity.EshopWebViewActivity;
import com.zalletra.activity.HomeActivity;
import com.zalletra.activity.JeuConcoursActivity;
import com.zalletra.activity.LoginActivity;
import com.zalletra.common.activities.SimpleWebviewActivity;
import com.zalletra.common.utile.Tools;
import com.zalletra.utils.Constantes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/** The e-shop, the web page of a promotion, the game and phone links: web pages of the server opened by the app. */
public class WebScreensTest extends ServerTest {

	/**
	 * Home screen, set afresh before each test; every test opens its screens from it.
	 */
	private HomeActivity mHome;

	@Before
	public void startApp() {
		// The second activity AppHost.launch reports is taken as the home screen; the cast fails
		// if another activity takes that place.
		mHome = (HomeActivity) AppHost.launch().get(1);
	}

	@Test
	public void eshopMenuFromTheServerOpensSubMenusAndItemPages() throws IOException {
		Activity eshop = AccountTest.clickMenu(mHome, R.string.tag_slide_menu_eshop);
		// rows waits until the list has child views, then reads the tv_name text of each, in list
		// order.
		assertEquals(List.of("Femme", "Homme", "Idées cadeaux ★", "Soldes"), rows(eshop));

		Activity femme = clickRow(eshop, 0);
		assertTrue(femme instanceof EshopActivity);
		assertEquals("Femme", ((TextView) femme.findViewById(R.id.eshop_custom_title)).getText().toString());
		assertEquals(List.of("Sacs", "Robes"), rows(femme));

		Activity sacs = clickRow(femme, 0);
		assertTrue(sacs instanceof EshopWebViewActivity);
		assertEquals(Constantes.GL_BASE_URL + "categorie?id=femme-sacs", AccountTest.loadedUrl(sacs));
		// Checks the content served at the loaded URL as well as the URL itself.
		assertTrue(AccountTest.page(AccountTest.loadedUrl(sacs)).contains("Sac cabas en cuir</a> – 189,00 €"));
	}

	@Test
	public void eshopMenuThatCannotBeDownloadedSaysSo() throws Exception {
		// initial_json_menu is static and so outlives a test; setting it to null keeps a menu left
		// by an earlier test from standing in for the failed download.
		Field cache = EshopActivity.class.getDeclaredField("initial_json_menu");
		cache.setAccessible(true);
		cache.set(null, null);
		// the server answers every request with an error for a while
		int port = new URL(Constantes.GL_SERVER).getPort();
		// Skips the test rather than failing it when no local server was started, before stop
		// could be called on null.
		assumeNotNull(sServer);
		// The port has to be free before the failing server can bind it.
		sServer.stop();
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		failing.createContext("/", ex -> {
			// Status 500 with a response length of -1: headers only, no body.
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		failing.start();
		try {
			Activity eshop = AccountTest.clickMenu(mHome, R.string.tag_slide_menu_eshop);
			// The progress bar must be gone within waitFor's 10000 limit; after the failure the
			// list stays visible, though empty, and the error shows as the latest toast.
			assertTrue(AppHost.waitFor(() -> eshop.findViewById(R.id.pb_chargment).getVisibility() == View.GONE, 10000));
			assertEquals(View.VISIBLE, eshop.findViewById(R.id.lv_eshopMenu).getVisibility());
			assertEquals(eshop.getString(R.string.STR_ERROR_CONNECTION_SERVER), ShadowToast.getTextOfLatestToast());
		} finally {
			// In finally so that later tests get a server back even when an assertion above
			// failed; stop(0) closes without waiting for open exchanges, which frees the port for
			// LocalServer.
			failing.stop(0);
			sServer = LocalServer.start(new File("stubs/server/data"), port);
		}
	}

	@Test
	public void eshopSearchFromTheMenuAndFromAWebPageOpensTheResultsPage() throws IOException {
		Activity eshop = AccountTest.clickMenu(mHome, R.string.tag_slide_menu_eshop);
		((EditText) eshop.findViewById(R.id.et_search)).setText("cuir,sac");
		eshop.findViewById(R.id.tv_ok).performClick();
		Activity results = last(AppHost.follow(eshop));

		assertEquals(Constantes.ESHOP_BASE_SEARCH_URL + "cuir+sac", AccountTest.loadedUrl(results));
		assertTrue(AccountTest.page(AccountTest.loadedUrl(results)).contains("1 résultat(s) pour « cuir sac »"));

		// the user follows a link of the results page
		WebView page = AccountTest.webView(results);
		// A touch down at (1, 1) comes before the navigation, as a tap on a link would.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AccountTest.navigate(page, Constantes.GL_BASE_URL + "categorie?id=femme-sacs");
		// Robolectric's WebView keeps no history, so canGoBack is set by hand to give Back a page
		// to return to.
		shadowOf(page).setCanGoBack(true);

		// a search typed on an e-shop web page opens the search page of its terms
		((EditText) results.findViewById(R.id.et_search)).setText("robe");
		results.findViewById(R.id.tv_ok).performClick();
		Activity next = last(AppHost.follow(results));
		assertEquals(Constantes.ESHOP_BASE_SEARCH_URL + "robe", AccountTest.loadedUrl(next));
		assertTrue(AccountTest.page(AccountTest.loadedUrl(next)).contains("1 résultat(s) pour « robe »"));

		// back from those results, Back on the first results page goes back through its own pages
		next.onBackPressed();
		results.onBackPressed();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(results.isFinishing());
	}

	@Test
	public void cartOpensFromTheHeaderAndFromAnEshopLinkWithoutTheSearchBar() throws IOException {
		ArrayList<View> buttons = new ArrayList<View>();
		// Collects every view of the home window whose text matches lbl_panier; get(0) clicks the
		// first one and throws if there is none.
		mHome.getWindow().getDecorView().findViewsWithText(buttons, mHome.getString(R.string.lbl_panier), View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		Activity cart = last(AppHost.follow(mHome));
		assertEquals(Constantes.URL_PANIER, AccountTest.loadedUrl(cart));
		// Opened from the header, the cart hides the search section; the same web screen opened
		// from an e-shop row shows it until its page moves to URL_PANIER.
		assertEquals(View.GONE, cart.findViewById(R.id.eshop_search_section).getVisibility());
		assertTrue(AccountTest.page(Constantes.URL_PANIER).contains("Votre panier est vide."));

		Activity shop = clickRow(AccountTest.clickMenu(mHome, R.string.tag_slide_menu_eshop), 1);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.eshop_search_section).getVisibility());
		AccountTest.navigate(AccountTest.webView(shop), Constantes.URL_PANIER);
		assertEquals(View.GONE, shop.findViewById(R.id.eshop_search_section).getVisibility());
		// the page's "Menu" link goes back to the e-shop menu
		AccountTest.navigate(AccountTest.webView(shop), "gl://menu");
		assertTrue(last(AppHost.follow(shop)) instanceof EshopActivity);
	}

	@Test
	public void promotionOfTheHomeCarouselOpensItsWebPage() throws IOException {
		ViewPager pager = (ViewPager) mHome.findViewById(R.id.viewpager);
		// Waits, up to the 10000 limit, until the pager is shown before paging it.
		assertTrue(AppHost.waitFor(() -> pager.isShown(), 10000));
		// the last promotion is the e-shop's web page
		pager.setCurrentItem(6);
		// Runs the main looper's pending tasks so the page for item 6 is built before the views
		// are collected.
		shadowOf(Looper.getMainLooper()).idle();
		List<View> views = new ArrayList<View>();
		collect(pager, views);
		// Clicks every view whose TARGET_TYPE tag is "web-url"; views without that tag are left
		// alone.
		for (View image : views) {
			if ("web-url".equals(image.getTag(R.string.TARGET_TYPE))) {
				image.performClick();
			}
		}
		Activity web = last(AppHost.follow(mHome));

		assertTrue(web instanceof SimpleWebviewActivity);
		assertEquals(Constantes.GL_SERVER + "/eshop/", AccountTest.loadedUrl(web));
		assertTrue(AccountTest.page(AccountTest.loadedUrl(web)).contains("<h1>E-shop</h1>"));
		// the app's user-agent suffix is added once, however often the screen comes back
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(web);
		String agent = AccountTest.webView(web).getSettings().getUserAgentString();
		// indexOf equals lastIndexOf only when the suffix occurs once or not at all (both give
		// -1); the endsWith check below rules out "not at all".
		assertEquals(agent.indexOf("-GLMobile-3.4-Android-"), agent.lastIndexOf("-GLMobile-3.4-Android-"));
		assertTrue(agent.endsWith("-GLMobile-3.4-Android-" + Tools.getVersionName(web)));
	}

	@Test
	public void gameMenuEntryOpensTheGamePage() throws IOException {
		Activity game = AccountTest.clickMenu(mHome, R.string.tag_slide_menu_games);

		assertTrue(game instanceof JeuConcoursActivity);
		assertEquals(Constantes.URL_JEU_CONCOURS, AccountTest.loadedUrl(game));
		assertTrue(AccountTest.page(Constantes.URL_JEU_CONCOURS).contains("Combien de vitrines animées compte le magasin Paris Opéra"));
	}

	@Test
	public void telLinksOpenTheDialerWithTheNumber() {
		Activity login = AccountTest.clickMenu(mHome, R.string.tag_slide_menu_login);
		assertTrue(login instanceof LoginActivity);
		Activity shop = clickRow(AccountTest.clickMenu(mHome, R.string.tag_slide_menu_eshop), 1);
		for (Activity screen : new Activity[] { login, shop }) {
			// a page of each screen loaded: their loading HUDs closed
			AccountTest.navigate(AccountTest.webView(screen), Constantes.GL_BASE_URL);
		}
		for (Activity screen : new Activity[] { login, shop }) {
			AccountTest.navigate(AccountTest.webView(screen), "tel:0140000000");
			// getNextStartedActivity removes the intent it returns, so the second screen's check
			// sees only its own dial intent.
			Intent call = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, call.getAction());
			assertEquals("tel:0140000000", call.getDataString());
			// No loading HUD may remain open once the dial intent has been sent.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// the page's "Menu" link leaves no loading HUD either
		AccountTest.navigate(AccountTest.webView(shop), "gl://menu");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The texts of the e-shop menu rows, once the menu is there. */
	private static List<String> rows(Activity eshop) {
		ListView list = (ListView) eshop.findViewById(R.id.lv_eshopMenu);
		// Only rows that have child views are read: getChildCount counts the views the list has
		// laid out, not the adapter's items.
		assertTrue(AppHost.waitFor(() -> list.getChildCount() > 0, 10000));
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
		}
		return texts;
	}

	/**
	 * Waits for the menu through rows before clicking, because performItemClick is given the row's
	 * child view; the row id passed is 0.
	 */
	private static Activity clickRow(Activity eshop, int position) {
		ListView list = (ListView) eshop.findViewById(R.id.lv_eshopMenu);
		rows(eshop);
		list.performItemClick(list.getChildAt(position), position, 0);
		return last(AppHost.follow(eshop));
	}

	/**
	 * Adds root first, then its descendants depth first, so views ends up in tree order with root
	 * at index 0.
	 */
	private static void collect(View root, List<View> views) {
		views.add(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			collect(((ViewGroup) root).getChildAt(i), views);
		}
	}

	/**
	 * The screen opened last; an empty list throws IndexOutOfBoundsException.
	 */
	private static Activity last(List<Activity> screens) {
		return screens.get(screens.size() - 1);
	}
}
