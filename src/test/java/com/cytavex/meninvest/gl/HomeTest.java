/*
 * Drives the application's start and home screens under Robolectric against the test server
 * inherited from ServerTest: each test launches through AppHost and then inspects the splash,
 * tutorial, carousel, header or exit dialog. Static helpers set what the app reads when it starts
 * (the User_infos preferences and the login cookie), pick screens out of the list AppHost.launch()
 * returns, and consume the intents the app asked to start. Network answers are controlled per
 * test: requests are held on AjaxCallback's thread pool so none is answered, or a local HttpServer
 * answering 500 is put into WsGetCatalogues by reflection. Whatever a test holds or replaces is
 * released in finally, so later tests get a working network.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.androidquery.callback.AjaxCallback;
import com.sun.net.httpserver.HttpServer;
import com.zalletra.activity.AllOffersActivity;
import com.zalletra.adapters.InterstitialAdapter;
import com.zalletra.activity.CarnetModeActivity;
import com.zalletra.activity.CatalogueViewPagerActivity;
import com.zalletra.activity.HomeActivity;
import com.zalletra.activity.SingleArticleActivity;
import com.zalletra.activity.SingleStoreNewsActivity;
import com.zalletra.activity.SplashActivity;
import com.zalletra.activity.TutorialActivity;
import com.zalletra.activity.VideosActivity;
import com.zalletra.bean.DataManager;
import com.zalletra.common.activities.SimpleWebviewActivity;
import com.zalletra.fragments.base.InterstitialFragment;
import com.zalletra.model.UserDAO;
import com.zalletra.utils.Constantes;
import com.zalletra.ws.WsGetCatalogues;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Start and home screen: splash paths, the interstitial carousel, tutorial, login header, exit. */
public class HomeTest extends ServerTest {

	/** As the login page leaves it (cookie and token), once the application's own start has asked with none. */
	static void signedIn(String token) {
		// A one-element array lets the anonymous receiver set a flag that the waiting lambda can
		// read.
		boolean[] answered = { false };
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				answered[0] = true;
			}
		}, new IntentFilter("gl-user-logout"));
		// Fails the test if no "gl-user-logout" broadcast arrives within 5000 ms; only after it
		// are the cookie and token written.
		assertTrue(AppHost.waitFor(() -> answered[0], 5000));
		// The cookie has the form GLLoginToken=<token>, for example GLLoginToken=tok-marie-7f3a in
		// the header test.
		CookieManager.getInstance().setCookie(Constantes.GL_URL_LOGIN, "GLLoginToken=" + token);
		// The same token also goes into the preferences, so cookie and preferences agree.
		notFirstRun(token);
	}

	static void notFirstRun(String token) {
		// commit() writes synchronously, so the values are in place before the next launch reads
		// them; without Premier_Demmarage false the launch shows TutorialActivity, as the
		// first-run test relies on.
		RuntimeEnvironment.getApplication().getSharedPreferences("User_infos", Context.MODE_PRIVATE).edit()
				.putBoolean("Premier_Demmarage", false).putString("GLLoginToken", token).commit();
	}

	static <T extends Activity> T last(List<Activity> screens, Class<T> cls) {
		// Searching from the end returns the most recently started screen of that class; if none
		// matches, the AssertionError lists every screen reached.
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (cls.isInstance(screens.get(i))) {
				return cls.cast(screens.get(i));
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not reached: " + screens);
	}

	static Intent nextStarted() {
		// Each call removes one intent from the queue of started activities, so the order of calls
		// matters.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static HomeActivity homeWithCarousel() {
		notFirstRun("");
		HomeActivity home = last(AppHost.launch(), HomeActivity.class);
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// The tests below index all seven pages, so the wait requires the adapter to hold exactly
		// the seven interstitials the server's answer should give.
		assertTrue(AppHost.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 7, 5000));
		return home;
	}

	@Test
	public void carouselShowsTheServerInterstitialsAndScrollsToTheLastOne() {
		HomeActivity home = homeWithCarousel();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		assertTrue(pager.isShown());
		// With a carousel loaded, the default image is hidden and the page indicator is shown.
		assertFalse(home.findViewById(R.id.default_interstitial).isShown());
		assertTrue(home.findViewById(R.id.indicator).isShown());
		pager.setCurrentItem(5);
		// Nothing else calls setCurrentItem, so the wait only passes if the pager goes on from
		// page 5 to the last page, index 6, within 5000 ms.
		assertTrue(AppHost.waitFor(() -> pager.getCurrentItem() == 6, 5000));
	}

	@Test
	public void tappingEachPageOpensItsTargetScreen() {
		HomeActivity home = homeWithCarousel();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// The order of targets follows the order of the server's pages, 0 to 6.
		Class<?>[] targets = { SingleArticleActivity.class, SingleStoreNewsActivity.class, AllOffersActivity.class,
				CatalogueViewPagerActivity.class, VideosActivity.class, CarnetModeActivity.class, SimpleWebviewActivity.class };
		List<Intent> opened = new ArrayList<Intent>();
		for (int i = 0; i < targets.length; i++) {
			// Without smooth scrolling the page is current at once, before its fragment's image is
			// clicked.
			pager.setCurrentItem(i, false);
			((InterstitialFragment) ((InterstitialAdapter) pager.getAdapter()).getItem(i)).getView()
					.findViewById(R.id.interstitialWIV).performClick();
			// Under Robolectric the click only records the intent; starting it through AppHost
			// checks that it opens the expected screen class.
			opened.add(nextStarted());
			assertEquals(targets[i], AppHost.start(opened.get(i)).getClass());
		}
		// The extras name each target: the article id for page 0, a store-news URL on GL_SERVER
		// for page 1, and the shop URL for page 6.
		assertEquals("a1", opened.get(0).getStringExtra("idArticle"));
		assertEquals(Constantes.GL_SERVER + "/pages/store-news?id=n3", opened.get(1).getStringExtra("kStoreNewsUrl"));
		assertEquals(Constantes.GL_SERVER + "/eshop/", opened.get(6).getStringExtra("kWebUrl"));
	}

	@Test
	public void offlineSplashGoesHomeAtOnceWhereTheDefaultImageOpensTheFashionNotebook() {
		notFirstRun("");
		// A null active network makes the app see itself offline.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// Requests are held as well, so no answer can fill the carousel while the default image is
		// checked.
		holdRequests();
		try {
			List<Activity> screens = AppHost.launch();
			// The splash hands over to home at once, finishing itself, with no download to wait
			// for.
			assertEquals(List.of(SplashActivity.class, HomeActivity.class), List.of(screens.get(0).getClass(), screens.get(1).getClass()));
			assertTrue(screens.get(0).isFinishing());
			View image = screens.get(1).findViewById(R.id.default_interstitial);
			assertTrue(image.isShown());
			assertFalse(screens.get(1).findViewById(R.id.viewpager).isShown());
			image.performClick();
			assertEquals(CarnetModeActivity.class.getName(), nextStarted().getComponent().getClassName());
		} finally {
			releaseRequests();
		}
	}

	/** Offline, the app's requests get no answer: the request threads are held until cancel(). */
	static void holdRequests() {
		// With one network thread, the sleeping task below takes it, and every request the app
		// queues waits behind it.
		AjaxCallback.setNetworkLimit(1);
		AjaxCallback.execute(() -> {
			try {
				// Sleeps until it is interrupted; the empty catch lets the task end and free its
				// thread.
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
			}
		});
	}

	static void releaseRequests() {
		// cancel() ends the sleeping task, and the limit goes back to 4 for the tests that follow.
		AjaxCallback.cancel();
		AjaxCallback.setNetworkLimit(4);
	}

	@Test
	public void splashRetriesTheCatalogueListThreeTimesThenGoesHome() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		// Port 0 lets the system choose a free port on the loopback address.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", ex -> {
			asked.incrementAndGet();
			// A length of -1 sends the 500 status with no body.
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		failing.start();
		try {
			// url is a private field of the WsGetCatalogues singleton; setting it on the instance
			// the app uses sends the catalogue-list request to the failing server.
			Field url = WsGetCatalogues.class.getDeclaredField("url");
			url.setAccessible(true);
			url.set(WsGetCatalogues.getInstance(RuntimeEnvironment.getApplication()),
					"http://localhost:" + failing.getAddress().getPort() + "/catalogues/catalogues.php");
			notFirstRun("");
			List<Activity> screens = AppHost.launch();
			assertEquals(SplashActivity.class, screens.get(0).getClass());
			assertEquals(HomeActivity.class, screens.get(1).getClass());
			// Four requests are the first attempt plus three retries, after which the splash still
			// moves on to home.
			assertEquals(4, asked.get());
		} finally {
			failing.stop(0);
		}
	}

	@Test
	public void firstRunShowsTheTutorialWhichAdvancesAndClosesAndOnlyOnce() {
		// No notFirstRun here, so the preferences still mark a first run and the tutorial opens
		// over home.
		List<Activity> screens = AppHost.launch();
		TutorialActivity tutorial = last(screens, TutorialActivity.class);
		HomeActivity home = last(screens, HomeActivity.class);
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		// the tutorial covers the home screen
		system.callActivityOnPause(home);
		system.callActivityOnStop(home);
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_viewpager);
		// The tutorial has ten pages, and the pager must move to page 1 by itself within 5000 ms.
		assertEquals(10, pager.getAdapter().getCount());
		assertTrue(AppHost.waitFor(() -> pager.getCurrentItem() == 1, 5000));
		// clickText requires exactly one view showing the "fermer" string.
		clickText(tutorial, tutorial.getString(R.string.fermer));
		assertTrue(tutorial.isFinishing());

		// back on the home screen, Back asks before leaving
		system.callActivityOnRestart(home);
		system.callActivityOnStart(home);
		system.callActivityOnResume(home);
		home.onBackPressed();
		assertNotNull(ShadowAlertDialog.getLatestDialog());

		List<Activity> again = AppHost.launch();
		// After the tutorial has run once, a new launch ends on HomeActivity.
		assertEquals(HomeActivity.class, again.get(again.size() - 1).getClass());
	}

	@Test
	public void loginHeaderShowsTheSignedInUserAndHerSMiles() {
		signedIn("tok-marie-7f3a");
		HomeActivity home = last(AppHost.launch(), HomeActivity.class);
		TextView name = (TextView) home.findViewById(R.id.tvHpUserName);
		// The user's name arrives asynchronously after the launch, so the test waits for it.
		assertTrue(AppHost.waitFor(() -> "Marie Dupont".equals(name.getText().toString()), 5000));
		assertTrue(name.isShown());
		assertEquals("100 S'Miles", ((TextView) home.findViewById(R.id.tvHeaderSmilePoint)).getText().toString());
		// After login the switcher shows child 1, the one expected to hold the points.
		assertEquals(1, ((ViewSwitcher) home.findViewById(R.id.headerSmilePointSwitching)).getDisplayedChild());
	}

	@Test
	public void backOnHomeAsksBeforeLeaving() {
		notFirstRun("");
		HomeActivity home = last(AppHost.launch(), HomeActivity.class);
		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Back only opens the exit dialog; the activity finishes once the positive button is
		// clicked.
		assertFalse(home.isFinishing());
		assertEquals(home.getString(R.string.exit_dialog_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(home::isFinishing, 1000));
	}

	@Test
	public void carouselComesWhenHomeIsBackAfterTheDownloadFailedAtFirst() {
		notFirstRun("");
		holdRequests();
		// The launcher intent is started directly so that HomeActivity can be built by hand below,
		// with its own controller to drive its lifecycle.
		AppHost.start(launcher());
		// The result is not asserted; if the splash started nothing, nextStarted() below returns
		// no intent.
		AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, nextStarted()).setup();
		HomeActivity home = controller.get();
		assertTrue(home.findViewById(R.id.default_interstitial).isShown());
		// Home is paused and stopped while requests are still held, then released, so the carousel
		// must come from a new download when home returns.
		controller.pause().stop();
		releaseRequests();
		controller.restart().start().resume();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		assertTrue(AppHost.waitFor(() -> pager.isShown() && pager.getAdapter().getCount() == 7, 5000));
	}

	static Intent launcher() {
		Context app = RuntimeEnvironment.getApplication();
		// The package manager's launch intent is the one a launcher would use.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	static void clickText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The text is the assertion message, so a missing or repeated button is named in the
		// failure.
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
	}
}
