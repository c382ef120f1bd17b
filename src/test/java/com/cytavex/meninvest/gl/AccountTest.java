/*
 * Robolectric tests of the account flow built on ServerTest, each starting from the home screen
 * with no stored user. logIn drives a real login: it posts the login form itself and copies the
 * returned cookie into CookieManager. It then sends the login web view to the redirect target and
 * waits until the app has stored the user. The static helpers clickMenu, navigate, webView,
 * loadedUrl and page stand in for the finger and the browser; they are package-visible so other
 * tests in the package can use them.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.renvimex.ProgressHUD;
import com.zalletra.activity.CatalogSmileActivity;
import com.zalletra.activity.HomeActivity;
import com.zalletra.activity.LaserSmileSummaryActivity;
import com.zalletra.activity.LoginActivity;
import com.zalletra.activity.MainActivity;
import com.zalletra.activity.MyAccountActivity;
import com.zalletra.common.tools.CookieTools;
import com.zalletra.model.User;
import com.zalletra.model.UserDAO;
import com.zalletra.utils.Constantes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The account from the sliding menu: log in through the cookie of the login page, account and S'Miles pages, log out. */
public class AccountTest extends ServerTest {

	private HomeActivity mHome;

	@Before
	public void startApp() {
		// The second screen that launch returns is the home screen every test starts from.
		mHome = (HomeActivity) AppHost.launch().get(1);
		// the start's user-info call, with no known token, ends logged out
		assertTrue(AppHost.waitFor(() -> user() == null, 10000));
	}

	@Test
	public void logInThroughTheLoginPageCookieShowsTheUserAndSmilesInTheMenu() throws IOException {
		LoginActivity login = logIn("marie.dupont@example.com", "marie");

		// the loading HUD closed with the page
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressHUD);
		// Checking that the HUD is closed, not just that it exists, makes a HUD left up after the
		// page loads fail the test.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The token from the login cookie must be copied into the "User_infos" preferences under
		// GLLoginToken.
		assertEquals("tok-marie-7f3a", login.getSharedPreferences("User_infos", Context.MODE_PRIVATE).getString("GLLoginToken", null));
		assertEquals("D", user().getProfileType());
		// Child 1 of a menu switcher is the logged-in look; the logout test expects child 0 for
		// logged out.
		assertEquals(1, switcher(login, "loginButtonSlideMenuSwitching").getDisplayedChild());
		assertEquals("100 S'Miles", ((TextView) login.getSlidingMenu().findViewById(R.id.tvSmilePoint)).getText().toString());
		assertEquals(1, ((ViewSwitcher) login.getSlidingMenu().findViewById(R.id.summarySmileSwitching)).getDisplayedChild());
	}

	@Test
	public void myAccountAndDiscoverTheProgrammeFollowTheProfile() throws IOException {
		// no user: "discover the programme" is the login page
		Activity discover = clickMenu(mHome, R.string.tag_slide_menu_discover_program);
		assertEquals(Constantes.GL_URL_LOGIN, loadedUrl(discover));
		// Finished so the login page opened before logging in does not stay under the later
		// screens.
		discover.finish();

		// profile B (no card): "discover the programme" and "my account" are the account page
		LoginActivity login = logIn("paul.martin@example.com", "paul");
		assertEquals("B", user().getProfileType());
		assertTrue(clickMenu(login, R.string.tag_slide_menu_discover_program) instanceof MyAccountActivity);
		Activity account = clickMenu(login, R.string.tag_slide_menu_my_account);
		assertTrue(account instanceof MyAccountActivity);
		// page fetches the URL again with the web view's cookies, so the check sees what the
		// server gives the logged-in user.
		String page = page(loadedUrl(account));
		assertTrue(page.contains("Paul Martin") && page.contains("Profil B"));

		// once the page has loaded, a phone link of it opens the dialer on its number, with no HUD left up
		shadowOf(webView(account)).getWebViewClient().onPageFinished(webView(account), loadedUrl(account));
		// The client must take over the tel: link rather than load it, which navigate detects
		// through shouldOverrideUrlLoading.
		navigate(webView(account), "tel:0140000000");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0140000000", dial.getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// from a page of the account, another screen and back: "my account" shows the account page again
		navigate(webView(account), Constantes.GL_BASE_URL);
		clickMenu((MainActivity) account, R.string.tag_slide_menu_all_offers).onBackPressed();
		// assertSame: the existing account screen is brought back rather than a new one made.
		assertSame(account, clickMenu((MainActivity) account, R.string.tag_slide_menu_my_account));
		assertEquals(Constantes.GL_URL_MY_ACCOUNT, loadedUrl(account));
	}

	@Test
	public void smilesStatementAndCatalogueOpenWithTheUsersToken() throws IOException {
		LoginActivity login = logIn("marie.dupont@example.com", "marie");

		Activity statement = clickMenu(login, R.string.tag_slide_menu_smile_summary);
		assertTrue(statement instanceof LaserSmileSummaryActivity);
		// The query carries a token distinct from the login cookie's value, so the URL is built
		// from the user data.
		assertEquals(Constantes.GL_SERVER + "/smiles/points?token=LZR-4471", loadedUrl(statement));
		assertTrue(page(loadedUrl(statement)).contains("Chèque cadeau 10 €</td><td>-100</td><td>100</td>"));
		assertEquals("Marie Dupont", ((TextView) statement.findViewById(R.id.tvHpUserName)).getText().toString());
		assertEquals("100 S'Miles", ((TextView) statement.findViewById(R.id.tvHeaderSmilePoint)).getText().toString());

		Activity catalog = clickMenu(login, R.string.tag_slide_menu_smile_catalog);
		assertTrue(catalog instanceof CatalogSmileActivity);
		assertTrue(page(loadedUrl(catalog)).contains("Votre solde : 100 S'Miles"));
	}

	@Test
	public void webScreensReopenedInANewProcessSendTheAppsUserAgent() throws Exception {
		logIn("marie.dupont@example.com", "marie");
		String agent = "GLMobile-" + mHome.getPackageManager().getPackageInfo(mHome.getPackageName(), 0).versionName;
		for (Class<? extends Activity> type : Arrays.asList(MyAccountActivity.class, CatalogSmileActivity.class,
				LoginActivity.class, LaserSmileSummaryActivity.class)) {
			// the system recreates the screen left by the user in a new process: no other screen made yet
			MainActivity.self = null;
			// Each screen is built on its own with a "url" extra, the way the system restores it,
			// and must set the agent even though no earlier screen set MainActivity.self.
			Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("url", Constantes.GL_URL_MY_ACCOUNT)).setup().get();
			assertEquals(agent, webView(screen).getSettings().getUserAgentString());
		}
	}

	@Test
	public void logOutClearsUserAndCookiesAndEveryMenuShowsLoggedOut() throws IOException {
		LoginActivity login = logIn("marie.dupont@example.com", "marie");

		// Logging out opens the home screen and finishes the screen it was chosen from.
		Activity home = clickMenu(login, R.string.tag_slide_menu_logout);

		assertTrue(home instanceof HomeActivity);
		assertTrue(login.isFinishing());
		assertNull(user());
		// Reading the cookie back through CookieManager shows the web views lose the session too.
		assertNull(CookieManager.getInstance().getCookie(Constantes.GL_URL_LOGIN));
		// the same broadcast reaches the home screen below, whose menu never left its logged-out look: it stays so
		for (MainActivity screen : new MainActivity[] { login, mHome }) {
			for (String tag : new String[] { "loginButtonSlideMenuSwitching", "myAccountSwitching", "logoutSwitching" }) {
				// The message names the screen and the switcher, so a failure says which of the
				// six checks broke.
				assertEquals(screen + " " + tag, 0, switcher(screen, tag).getDisplayedChild());
			}
		}
	}

	@Test
	public void unknownTokenIsRefusedAndLogsOut() {
		LoginActivity login = (LoginActivity) clickMenu(mHome, R.string.tag_slide_menu_login);
		// A token the server does not know is planted directly, with no login form.
		CookieManager.getInstance().setCookie(Constantes.GL_URL_LOGIN, "GLLoginToken=tok-unknown; Path=/");
		navigate(login.getCordovaWebview(), Constantes.GL_URL_MY_ACCOUNT);

		// The app must clear the cookie itself after the server refuses the token; CookieTools
		// reads it back for the e-shop URL, which shares the login host.
		assertTrue(AppHost.waitFor(() -> CookieTools.getCookie(Constantes.GL_BASE_URL, "GLLoginToken") == null, 10000));
		assertNull(user());
		assertEquals(0, switcher(login, "loginButtonSlideMenuSwitching").getDisplayedChild());
	}

	/** Logs in from the home menu: the login page's form sets the cookie, then the web view goes to the next page. */
	private LoginActivity logIn(String email, String password) throws IOException {
		LoginActivity login = (LoginActivity) clickMenu(mHome, R.string.tag_slide_menu_login);
		assertEquals(Constantes.GL_URL_LOGIN, loadedUrl(login));
		HttpURLConnection form = (HttpURLConnection) new URL(Constantes.GL_URL_LOGIN).openConnection();
		// Redirects are not followed, so Set-Cookie and Location are read from the login reply
		// itself and not from the page it points to.
		form.setInstanceFollowRedirects(false);
		form.setDoOutput(true);
		form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = form.getOutputStream()) {
			out.write(("email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		}
		// The cookie goes into CookieManager the way the web view would have stored it from the
		// reply.
		CookieManager.getInstance().setCookie(Constantes.GL_URL_LOGIN, form.getHeaderField("Set-Cookie"));
		// Following Location through navigate lets the app's web client handle the post-login page
		// as it would after a real redirect.
		navigate(login.getCordovaWebview(), form.getHeaderField("Location"));
		// A stored user is not enough on its own: the wait also needs a non-empty last name before
		// the menu label is compared.
		assertTrue(AppHost.waitFor(() -> user() != null && user().getLastName().length() > 0, 10000));
		User user = user();
		assertEquals(user.getFirstName() + " " + user.getLastName(),
				((TextView) login.getSlidingMenu().findViewById(R.id.tvLoginName)).getText().toString());
		return login;
	}

	private static User user() {
		return UserDAO.getDAO(MainActivity.self).getUser();
	}

	private static ViewSwitcher switcher(MainActivity screen, String tag) {
		// Switchers are found by their tag in the sliding menu, not by id.
		return (ViewSwitcher) screen.getSlidingMenu().findViewWithTag(tag);
	}

	/** Taps the menu entry of the screen; returns the screen it opened, or the screen itself. */
	static Activity clickMenu(MainActivity screen, int tag) {
		// The tag is the text of the string resource, resolved on the screen, so entries are
		// matched by that text and not by resource id.
		screen.getSlidingMenu().findViewWithTag(screen.getString(tag)).performClick();
		List<Activity> screens = AppHost.follow(screen);
		return screens.get(screens.size() - 1);
	}

	/** The web view goes to url as a link or a redirect takes it there: its client decides first, then hears the page loaded. */
	static void navigate(WebView webView, String url) {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// A true result means the client handled the URL itself, as for a tel: link, so nothing is
		// loaded and no page-finished call follows.
		if (!client.shouldOverrideUrlLoading(webView, url)) {
			webView.loadUrl(url);
			// Robolectric's web view only records the URL, so the page-finished callback is sent
			// by hand.
			client.onPageFinished(webView, url);
		}
	}

	/** The web view of the screen. */
	static WebView webView(Activity screen) {
		// Ids are tried in this order and the first one present wins; a screen with none of them
		// gives null.
		for (int id : new int[] { R.id.cordovaWebview, R.id.simpleWebView, R.id.eshop_webView, R.id.jeu_concours_webView }) {
			if (screen.findViewById(id) != null) {
				return (WebView) screen.findViewById(id);
			}
		}
		return null;
	}

	/** The URL the screen's web view loaded last. */
	static String loadedUrl(Activity screen) {
		return shadowOf(webView(screen)).getLastLoadedUrl();
	}

	/** The page as the web view gets it: its URL, with the cookies the web view holds. */
	static String page(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		// Cookies are sent only when CookieManager holds some for the URL; otherwise the request
		// goes out like a logged-out browser's.
		String cookies = CookieManager.getInstance().getCookie(url);
		if (cookies != null) {
			connection.setRequestProperty("Cookie", cookies);
		}
		// The body is decoded as UTF-8, whatever charset the server declares.
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
