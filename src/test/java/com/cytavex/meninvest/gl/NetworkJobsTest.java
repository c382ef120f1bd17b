/*
 * Runs the app's network jobs against the local server's sample data and checks what they leave in
 * the database, shared preferences, store files, logs and broadcasts. listen() collects local
 * broadcasts into a list, and callbacks fill AtomicReference holders. The jobs reply
 * asynchronously, so the tests poll these lists and holders through AppHost.waitFor. rows() reads
 * single-column query results from the app database as strings, and userInfos() stores a token
 * before asking for the user infos. A saved user outlives a test in the DAO, so forgetUser deletes
 * it after each one.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.cytavex.meninvest.gl.R;
import com.google.android.gcm.GCMRegistrar;
import com.zalletra.activity.HomeActivity;
import com.zalletra.bean.DataManager;
import com.zalletra.bean.PushPreferences;
import com.zalletra.bean.VideoInit;
import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.objects.concreteFiles.CarnetModeConcrete;
import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;
import com.zalletra.dialogs.RichPushNotification;
import com.zalletra.model.User;
import com.zalletra.model.UserDAO;
import com.zalletra.model.UserService;
import com.zalletra.network.DownloadManager;
import com.zalletra.network.request.PushRequest;
import com.zalletra.network.request.StoreNewsRequest;
import com.zalletra.ods.OdsServiceImpl;
import com.zalletra.utils.FileOperationsHelper;
import com.zalletra.utils.Utils;
import com.zalletra.common.networks.WsRequestParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/** The app's server jobs, started as the app starts them, against the local server's sample data. */
public class NetworkJobsTest extends ServerTest {

	/**
	 * Runs after every test so that a user saved by one test cannot change the profile or logout
	 * results of the next.
	 */
	@After
	public void forgetUser() {
		UserDAO.getDAO(app()).deleteUser();
	}

	@Test
	public void splashSynchronisesStoresOffersInterstitialsAndRubrics() throws Exception {
		// Each job broadcasts the refresh action with its id in an int extra; ids 0 and 1, the
		// interstitials broadcast and a loaded rubric list together mark the end of the splash
		// jobs.
		List<Intent> refresh = listen(DownloadManager.REFRESH_ACTION);
		List<Intent> interstices = listen("WS_INTERSTICES");
		// Clearing the rubric list first means a non-null list afterwards can only have come from
		// this launch.
		DataManager.getInstance().setRubricsList(null);
		AppHost.launch();
		assertTrue(AppHost.waitFor(() -> extras(refresh).containsAll(List.of(0, 1)) && !interstices.isEmpty()
				&& DataManager.getInstance().getRubricsList() != null, 10000));

		assertEquals(List.of("Lyon Bellecour", "Nice Masséna", "Paris Opéra"), rows("SELECT title FROM Store ORDER BY title"));
		assertEquals(List.of("Rez-de-chaussée", "1er étage"), rows("SELECT title_f_r FROM Floor WHERE _store_id = ? ORDER BY number", "1"));
		assertEquals("3", rows("SELECT count(*) FROM Info WHERE _store_id = ?", "2").get(0));
		assertEquals(List.of("Belle Saison", "Douce Heure"), rows("SELECT brand FROM Product WHERE store_code = ? ORDER BY brand", "lyon-bellecour"));
		// national offers of "fr" only, expired ones left out
		assertEquals(List.of("L'été", "Les fêtes"), rows("SELECT name FROM OfferBundle ORDER BY name"));
		assertEquals(List.of("-20% sur la maroquinerie", "Emballage cadeau offert"),
				rows("SELECT title FROM Offer WHERE personalised = 0 ORDER BY title"));

		// Interstitials are stored in the "interstice" preferences as a count plus one JSON string
		// per key, numbered from 1 to that count.
		SharedPreferences prefs = app().getSharedPreferences("interstice", 0);
		assertEquals(7, prefs.getInt("InterstitialsAmount", 0));
		assertEquals("Actu mode : le velours", new JSONObject(prefs.getString("Interstitial 1", "{}")).getString("name"));
		assertEquals("web-url", new JSONObject(prefs.getString("Interstitial 7", "{}")).getString("target_type"));

		List<String> rubrics = new ArrayList<String>();
		for (RubriqueConcrete r : DataManager.getInstance().getRubricsList()) {
			rubrics.add(r.getNom());
		}
		// containsAll allows the list to hold more rubrics than these five names.
		assertTrue(rubrics.containsAll(List.of("What's new", "La mode", "Tendances", "Leçons de mode", "Buzz")));
	}

	@Test
	public void storeDetailsAreSavedInTheStoreFile() throws Exception {
		// Seconds since the epoch, the unit the request's stores_last_update parameter is compared
		// in below.
		long now = System.currentTimeMillis() / 1000;
		// two stores asked before either reply: each reply goes to its own store's file
		DownloadManager.getStore(app(), "2");
		DownloadManager.getStore(app(), "1");
		assertTrue(AppHost.waitFor(() -> FileOperationsHelper.getStoreDetailedInfos(app(), "2") != null
				&& FileOperationsHelper.getStoreDetailedInfos(app(), "1") != null, 10000));
		JSONObject details = FileOperationsHelper.getStoreDetailedInfos(app(), "2");
		assertEquals("lyon-bellecour", details.getString("code"));
		assertEquals("Douce Heure", details.getJSONArray("locations").getJSONObject(1).getString("brand"));
		assertEquals("paris-opera", FileOperationsHelper.getStoreDetailedInfos(app(), "1").getString("code"));

		// the last update sent is the time in seconds
		String sent = ShadowLog.getLogsForTag("Network").stream().map(l -> l.msg).filter(m -> m.contains("/stores/2.json")).findFirst().get();
		long lastUpdate = Long.parseLong(sent.replaceAll(".*stores_last_update=(-?\\d+).*", "$1"));
		// A sixty-second tolerance covers the time between taking now and sending the request.
		assertTrue(sent, Math.abs(lastUpdate - now) < 60);
	}

	@Test
	public void cardHolderInfosSavedAsProfileDThenHomeDownloadsTheCardOffers() {
		List<Intent> refresh = listen(DownloadManager.REFRESH_ACTION);
		List<Intent> logout = listen("gl-user-logout");
		AppHost.launch();
		// refused: the application's start without a token (and home's first start with its "deleted" token)
		int out = settle(logout, 1);
		userInfos("tok-marie-7f3a");
		// The personal offers broadcast comes last in the chain of saving the user infos and then
		// downloading the card offers, so waiting for it covers the whole chain.
		assertTrue(AppHost.waitFor(() -> extras(refresh).contains(DownloadManager.WS_PERSO_OFFERS), 10000));

		User user = UserDAO.getDAO(app()).getUser();
		assertEquals("Marie", user.getFirstName());
		assertEquals("D", user.getProfileType());
		assertEquals("2911000012345", user.getNumber());
		assertEquals("FID", user.getCode());
		assertEquals(List.of("15 € offerts dès 100 € d'achat", "Double S'Miles ce week-end"),
				rows("SELECT title FROM Offer WHERE personalised = 1 ORDER BY title"));
		// The known token adds no logout to those counted before it was set.
		assertEquals(out, logout.size());
	}

	@Test
	public void userWithoutCardIsProfileBOrCWithAStoredCardAndARefusedTokenLogsOut() {
		List<Intent> updated = listen("gl-user-info-updated");
		List<Intent> logout = listen("gl-user-logout");
		// No launch happens here; this only absorbs logouts still arriving from earlier calls, so
		// that only the one caused below is counted.
		int out = settle(logout, 1);

		userInfos("tok-paul-19c2");
		assertTrue(AppHost.waitFor(() -> updated.size() == 1, 10000));
		// Without a stored fidelity card number, this user is saved with profile B.
		assertEquals("B", UserDAO.getDAO(app()).getUser().getProfileType());

		// A card number stored in the FidelityCard preferences makes the same token give profile
		// C.
		app().getSharedPreferences("FidelityCard", Context.MODE_PRIVATE).edit().putString("number", "2911000099999").commit();
		userInfos("tok-paul-19c2");
		assertTrue(AppHost.waitFor(() -> updated.size() == 2, 10000));
		assertEquals("C", UserDAO.getDAO(app()).getUser().getProfileType());

		// A token the server refuses causes exactly one more logout and no further user-info
		// update, so the update count stays at two.
		userInfos("tok-inconnu");
		assertTrue(AppHost.waitFor(() -> logout.size() == out + 1, 10000));
		assertEquals(2, updated.size());
	}

	@Test
	public void fashionFeedReplacesTheModeNews() {
		List<Intent> refresh = listen(DownloadManager.REFRESH_ACTION);
		// Downloads the mode news for this platform; its refresh broadcast carries WS_MODE_NEWS
		// once the rows are written.
		DownloadManager.downloadModeNews(app(), Utils.getPlatform(app()));
		assertTrue(AppHost.waitFor(() -> extras(refresh).contains(DownloadManager.WS_MODE_NEWS), 10000));
		assertEquals("7", rows("SELECT count(*) FROM ModeNews").get(0));
		assertEquals("Buzz", rows("SELECT category FROM ModeNews WHERE title = ?", "Le défilé dont tout le monde parle").get(0));
	}

	@Test
	public void storeNewsReplaceOnlyTheRowsOfTheirStore() {
		// paris-opera is fetched twice, so the final row counts prove that a second fetch replaces
		// that store's rows instead of duplicating them, and leaves the lyon-bellecour rows alone.
		for (String code : new String[] { "paris-opera", "lyon-bellecour", "paris-opera" }) {
			// A fresh flag for each request, set from onPostInsert, so each pass waits for its own
			// insert before the next request starts.
			AtomicReference<Boolean> done = new AtomicReference<Boolean>(false);
			new StoreNewsRequest(app(), code) {
				@Override
				protected void onPostInsert() {
					done.set(true);
				}
			}.execute();
			assertTrue(AppHost.waitFor(done::get, 10000));
		}
		assertEquals(List.of("Le sapin géant est arrivé", "Nocturnes de décembre"),
				rows("SELECT title FROM News WHERE code = ? ORDER BY title", "paris-opera"));
		assertEquals(List.of("Un nouvel espace beauté"), rows("SELECT title FROM News WHERE code = ?", "lyon-bellecour"));
		// The stored description joins the news text and a link with five slashes.
		String description = rows("SELECT content_description FROM News WHERE title = ?", "Nocturnes de décembre").get(0);
		assertTrue(description, description.startsWith("Le magasin ouvre jusqu'à 21h tous les jeudis de décembre./////http://")
				&& description.endsWith("/pages/store-news?id=n2"));
	}

	@Test
	public void pushRegistrationIsRecordedAndAnOptOutIsNotRegistered() {
		PushPreferences.getInstance(app()).setAcceptPush(true);
		// When sServer is null, only the registration flag is checked and the recorded-request
		// checks are skipped.
		int before = sServer == null ? 0 : sServer.recorded("push").size();
		new PushRequest(app()).execute();
		assertTrue(AppHost.waitFor(() -> GCMRegistrar.isRegisteredOnServer(app()), 10000));

		PushPreferences.getInstance(app()).setAcceptPush(false);
		new PushRequest(app()).execute();
		assertTrue(AppHost.waitFor(() -> !GCMRegistrar.isRegisteredOnServer(app()), 10000));
		if (sServer != null) {
			List<String> push = sServer.recorded("push");
			assertEquals(before + 2, push.size());
			// The first request recorded after before carries enabled=1 and the platform, and the
			// second carries enabled=0, so an opt-out is still sent to the server.
			assertTrue(push.get(before), push.get(before).contains("enabled=1") && push.get(before).contains("platform=android"));
			assertTrue(push.get(before + 1).contains("enabled=0"));
		}
	}

	@Test
	public void rubricsAndFashionNotebookPagesComeFromTheOdsService() {
		AppHost.start(new Intent(app(), HomeActivity.class));
		AtomicReference<List<RubriqueConcrete>> rubrics = new AtomicReference<List<RubriqueConcrete>>();
		OdsServiceImpl.getInstance().getRubriques(rubrics::set);
		assertTrue(AppHost.waitFor(() -> rubrics.get() != null, 10000));
		assertEquals(5, rubrics.get().size());

		// each reply is added to the table, and the listener gets the whole table: headlines, then the others newest first
		assertEquals(List.of("Le velours, star de l'hiver", "Cinq rouges pour les fêtes", "Bien choisir son manteau"),
				titles(carnetMode("tagDuration", "4", "dateDebut", "01112026")));
		assertEquals(List.of("Le velours, star de l'hiver", "Cinq rouges pour les fêtes", "Bien choisir son manteau",
				"Les accessoires dorés", "La chemise blanche"), titles(carnetMode("rubrics", "2,")));
		List<String> found = titles(carnetMode("searchTerms", "défilé"));
		assertEquals(6, found.size());
		assertEquals("Le défilé dont tout le monde parle", found.get(2));
		List<String> all = titles(carnetMode("numPage", "2"));
		assertEquals(7, all.size());
		assertEquals("Rétrospective : les tendances de l'an passé", all.get(6));
	}

	@Test
	public void rubricsListenerGetsNullWhenTheServiceCannotBeReached() throws Exception {
		// Skipped when no local server is running, since there is nothing to stop.
		Assume.assumeNotNull(sServer);
		int port = sServer.getPort();
		// With the server stopped, the rubric request fails, and the listener must still be
		// called, with null.
		sServer.stop();
		try {
			AtomicReference<Boolean> called = new AtomicReference<Boolean>(false);
			AtomicReference<List<RubriqueConcrete>> rubrics = new AtomicReference<List<RubriqueConcrete>>();
			OdsServiceImpl.getInstance().getRubriques(r -> {
				rubrics.set(r);
				called.set(true);
			});
			assertTrue(AppHost.waitFor(called::get, 10000));
			assertNull(rubrics.get());
		} finally {
			// Restarted on the same port in finally, so later tests still reach it even when an
			// assertion above failed.
			sServer = LocalServer.start(new File("stubs/server/data"), port);
		}
	}

	@Test
	public void articleIsLookedUpByIdAndAnUnknownOneGivesNull() {
		AppHost.start(new Intent(app(), HomeActivity.class));
		assertEquals("Cinq rouges pour les fêtes", article("a2").getTitle());
		// An unknown id still calls the listener, with null, which is why article() waits on a
		// separate called flag.
		assertNull(article("a404"));
	}

	@Test
	public void videoStreamListsTheChannelVideosNewestFirst() {
		AppHost.start(new Intent(app(), HomeActivity.class));
		AtomicReference<List<VideoInit>> videos = new AtomicReference<List<VideoInit>>();
		OdsServiceImpl.getInstance().getVideoStream(videos::set);
		assertTrue(AppHost.waitFor(() -> videos.get() != null, 10000));
		List<String> links = new ArrayList<String>();
		for (VideoInit v : videos.get()) {
			links.add(v.getLink());
		}
		assertEquals(List.of("http://www.youtube.com/watch?v=vid0002", "http://www.youtube.com/watch?v=vid0003",
				"http://www.youtube.com/watch?v=vid0001"), links);
		assertEquals("La vitrine de Noël", videos.get().get(0).getName());
		// The cached copy read back holds the same three videos.
		assertEquals(3, OdsServiceImpl.loadCacheVideosData().size());
	}

	@Test
	public void richPushOpensItsDialogAndAnUnknownOneShowsTheErrorToast() {
		// Starting home as if from a notification with an id makes it fetch that rich push and
		// show it in the fragment tagged "dialog".
		FragmentActivity home = (FragmentActivity) AppHost.start(new Intent(app(), HomeActivity.class)
				.putExtra("isFromNotification", true).putExtra("notification_id", "1002"));
		assertTrue(AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") != null, 10000));
		RichPushNotification dialog = (RichPushNotification) home.getSupportFragmentManager().findFragmentByTag("dialog");
		assertEquals("Nocturnes de décembre à Paris Opéra.",
				((TextView) dialog.getView().findViewById(R.id.tv_pushNotificationContent)).getText().toString());

		AppHost.start(new Intent(app(), HomeActivity.class).putExtra("isFromNotification", true).putExtra("notification_id", "4040"));
		// String.valueOf turns a missing toast into the text "null", which fails the check instead
		// of throwing.
		assertTrue(AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Une erreur est survenue"), 10000));
	}

	// ------------------------------------------------------------------ helpers

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Collects every local broadcast for the action in order of arrival; the receiver stays
	 * registered after this returns, so the list keeps growing for the rest of the test.
	 */
	private static List<Intent> listen(String action) {
		final List<Intent> received = new ArrayList<Intent>();
		LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(action));
		return received;
	}

	/** Waits for at least that many intents, then until no more come (replies to earlier calls); returns the count. */
	private static int settle(List<Intent> intents, int atLeast) {
		// Fails if the first intents do not arrive within ten seconds.
		assertTrue(AppHost.waitFor(() -> intents.size() >= atLeast, 10000));
		int count;
		// Repeats until a 1.5-second pause passes with no new intent; for example, sizes 1, 2, 2
		// stop the loop and return 2.
		do {
			count = intents.size();
			AppHost.waitFor(() -> false, 1500);
		} while (intents.size() != count);
		return count;
	}

	private static List<Integer> extras(List<Intent> intents) {
		List<Integer> res = new ArrayList<Integer>();
		for (Intent i : intents) {
			// An intent without the extra is recorded as -1.
			res.add(i.getIntExtra(DownloadManager.EXTRA_WS, -1));
		}
		return res;
	}

	private static List<String> rows(String sql, String... args) {
		List<String> res = new ArrayList<String>();
		// Every column is read as a string, so counts come back as text such as "3"; the cursor is
		// closed after the last row.
		Cursor c = MyPzDatabase.getInstance().getBDD().rawQuery(sql, args);
		while (c.moveToNext()) {
			res.add(c.getString(0));
		}
		c.close();
		return res;
	}

	private static void userInfos(String token) {
		// commit() writes synchronously, so the token is stored before getUserInfos runs.
		app().getSharedPreferences("User_infos", Context.MODE_PRIVATE).edit().putString("GLLoginToken", token).commit();
		new UserService(app()).getUserInfos();
	}

	private static List<CarnetModeConcrete> carnetMode(String... keyValues) {
		AtomicReference<List<CarnetModeConcrete>> list = new AtomicReference<List<CarnetModeConcrete>>();
		WsRequestParams params = new WsRequestParams();
		// Arguments come as key, value pairs; an odd count throws on the last key because its
		// value index is out of bounds.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// The listener fills the holder; a null reply leaves it empty and the wait fails after ten
		// seconds.
		OdsServiceImpl.getInstance().getCarnetMode(list::set, params);
		assertTrue(AppHost.waitFor(() -> list.get() != null, 10000));
		return list.get();
	}

	private static List<String> titles(List<CarnetModeConcrete> list) {
		List<String> res = new ArrayList<String>();
		for (CarnetModeConcrete c : list) {
			res.add(c.getTitle());
		}
		return res;
	}

	private static CarnetModeConcrete article(String id) {
		AtomicReference<CarnetModeConcrete> article = new AtomicReference<CarnetModeConcrete>();
		AtomicReference<Boolean> called = new AtomicReference<Boolean>(false);
		WsRequestParams params = new WsRequestParams();
		params.put("idArticle", id);
		// Sets called even for a null article, so a missing article returns null instead of timing
		// out.
		OdsServiceImpl.getInstance().getArticle(a -> {
			article.set(a);
			called.set(true);
		}, params);
		assertTrue(AppHost.waitFor(called::get, 10000));
		return article.get();
	}
}
