/*
 * Tests the fashion notebook list and its article slider against the server whose sample data is
 * also read from stubs/server/data, so the expected titles are computed from the same files rather
 * than written out. Each test reaches its screen the way a user does: AppHost launches from the
 * launcher, takes the home screen at index 1, then taps a sliding-menu entry or a home carousel
 * page and follows the activities started. Expected lists come from articles.json through
 * titlesWhere and are compared with the adapter's items between header and footer rows. setOnline,
 * menuEntry and withText are package-visible and also used by CataloguesTest.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalletra.activity.ArticleSliderActivity;
import com.zalletra.activity.CarnetModeActivity;
import com.zalletra.activity.MainActivity;
import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.objects.concreteFiles.CarnetModeConcrete;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The fashion notebook and its articles, from the sliding menu and the home carousel, against the server's samples. */
public class CarnetModeTest extends ServerTest {

	/**
	 * The server base comes from the gl.server system property with a local fallback, so this
	 * expected link matches whichever server the run points at.
	 */
	private static final String LINK_A2 = System.getProperty("gl.server", "http://localhost:8080") + "/pages/article?id=a2";

	@Test
	public void menuShowsTheServerArticlesFeaturedFirstThenNewestWithTheirRubrics() {
		ListView list = openList();
		// The expected order is the one the test names: the featured article first, then the rest
		// newest first, which is not id order since a5 comes before a3.
		assertEquals(titles("a1", "a2", "a5", "a3", "a4"), titles(list));
		// rowText asks the adapter for a fresh row at header count plus the row index, so it works
		// whether or not that row is laid out.
		assertEquals("À la une", rowText(list, 0, R.id.carnet_item_rubrique));
		assertEquals("Publié le 02/12/2026", rowText(list, 0, R.id.carnet_item_pubDate));
		assertEquals("Leçons de mode", rowText(list, 3, R.id.carnet_item_rubrique));
		assertEquals("La mode", rowText(list, 4, R.id.carnet_item_rubrique));
	}

	@Test
	public void eachRowShowsItsOwnThumbnail() {
		ListView list = openList();
		assertTrue(list.getChildCount() > 2);
		// Child indices are used as if the list sits at its top, so the first getHeaderViewsCount
		// children are the headers and the rest are rows.
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A child without an image view, such as the footer, passes; otherwise its drawable
			// must be set and its progress spinner gone within five seconds.
			assertTrue(row.findViewById(R.id.carnet_item_image) == null || AppHost.waitFor(() -> ((ImageView) row.findViewById(R.id.carnet_item_image)).getDrawable() != null
					&& row.findViewById(R.id.carnet_item_progress).getVisibility() == View.GONE, 5000));
		}
	}

	@Test
	public void pullToRefreshLoadsTheArticlesOfAScreenOpenedOfflineFromTheHomeCarousel() {
		Activity home = AppHost.launch().get(1);
		setOnline(false);
		// Opened offline, the screen shows the connection toast checked below and leaves the list
		// empty.
		Activity carnet = fromInterstitial(home, "carnet-mode");
		ListView list = (ListView) carnet.findViewById(R.id.carnet_listView);
		assertEquals("Activez votre connexion internet pour accéder à ce contenu.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, titles(list).size());

		setOnline(true);
		// The drag goes down at y 10 and moves to y 600 100 ms later; that 590-pixel pull must
		// switch the header to its release label before the up event at 200 ms starts the refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
		assertEquals(carnet.getString(com.markupartist.android.widget.pulltorefresh.R.string.pull_to_refresh_release_label),
				((TextView) list.findViewById(R.id.pull_to_refresh_text)).getText().toString());
		list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 10, 600, 0));
		// waitFor runs the main looper so the refresh's answer can fill the list with the five
		// articles of page one.
		assertTrue(AppHost.waitFor(() -> titles(list).size() == 5, 5000));
		assertEquals(titles("a1", "a2", "a5", "a3", "a4"), titles(list));
	}

	@Test
	public void refreshButtonLoadsTheArticlesAndRubricsOfAScreenOpenedOffline() {
		Activity home = AppHost.launch().get(1);
		// No rubric stored yet, as when the splash screen's rubric request went unanswered.
		MyPzDatabase.getInstance().getBDD().delete("rubrique", null, null);
		// The network is cut after the rubric table is emptied, so the screen opens with neither
		// rubrics stored nor a way to fetch articles.
		setOnline(false);
		Activity carnet = menuEntry(home, R.id.ivChild_carnet_mode);
		ListView list = (ListView) carnet.findViewById(R.id.carnet_listView);
		assertEquals(0, titles(list).size());

		setOnline(true);
		// withText finds the header's view that reads "Actualiser"; one click must fetch both the
		// articles and the rubrics, which the wait checks through the rubric name of the fourth
		// row.
		withText(carnet.findViewById(R.id.carnet_header), "Actualiser").performClick();
		assertTrue(AppHost.waitFor(() -> titles(list).size() == 5 && rowText(list, 3, R.id.carnet_item_rubrique).equals("Leçons de mode"), 5000));
	}

	@Test
	public void scrollingToTheEndLoadsPageTwo() {
		ListView list = openList();
		// getCount includes the header and footer, so the last position is the list's end, which
		// must request the second page.
		list.setSelection(list.getCount() - 1);
		// The five articles of page one plus a6 and a7 from page two make seven.
		assertTrue(AppHost.waitFor(() -> titles(list).size() == 7, 5000));
		assertEquals(titles("a6", "a7"), titles(list).subList(5, 7));
	}

	@Test
	public void searchShowsCachedTitlesThenTheServerMatchesByContent() {
		ListView list = openList();
		EditText search = (EditText) ((Activity) list.getContext()).findViewById(R.id.carnet_recherche);
		search.setText("velours");
		// IME_ACTION_DONE submits the search; the screen answers by starting a new
		// CarnetModeActivity, read back from the queue below, instead of filtering in place.
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);

		// The screen it starts, created without running the main looper: the server's answer waits.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only create() runs here, with no looper pumping, so the list shows what was found among
		// cached titles before any server answer.
		ActivityController<CarnetModeActivity> controller = Robolectric.buildActivity(CarnetModeActivity.class, next).create();
		ListView found = (ListView) controller.get().findViewById(R.id.carnet_listView);
		// Among the cached titles only a1 matches the search word.
		assertEquals(titles("a1"), titles(found));
		// Completing the lifecycle by hand lets the server request go out; its answer adds a7,
		// which matches by content rather than by title.
		controller.start().postCreate(null).resume().visible();
		assertTrue(AppHost.waitFor(() -> titles(found).size() == 2, 5000));
		assertEquals(titles("a1", "a7"), titles(found));
	}

	@Test
	public void emptySearchKeepsTheListAsItIs() {
		ListView list = openList();
		((EditText) ((Activity) list.getContext()).findViewById(R.id.carnet_recherche)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Submitting with no text must leave the five articles of page one in their order.
		assertEquals(titles("a1", "a2", "a5", "a3", "a4"), titles(list));
	}

	@Test
	public void filterByPeriodShowsOnlyTheArticlesOfThisMonth() {
		ListView list = openList();
		Activity carnet = (Activity) list.getContext();
		carnet.findViewById(R.id.bouton_filtrer).performClick();
		carnet.findViewById(R.id.radioMois).performClick();
		withText(carnet.findViewById(R.id.filter_options_window), "Filtrer").performClick();

		// monthStart is midnight on the first day of the current month; an article passes when it
		// is published at or after that moment, so on the 15th anything from the 1st at 00:00
		// counts.
		LocalDateTime monthStart = LocalDate.now().withDayOfMonth(1).atStartOfDay();
		List<String> expected = titlesWhere(a -> !published(a).isBefore(monthStart));
		// The filter must drop at least one of the five, so a list that ignored it could not pass.
		assertTrue(expected.size() < 5);
		assertTrue(AppHost.waitFor(() -> titles(list).equals(expected), 5000));
		// Applying the filter also hides the options window.
		assertEquals(View.GONE, carnet.findViewById(R.id.filter_options_window).getVisibility());
	}

	@Test
	public void filterByRubricShowsOnlyItsArticlesAndEachCheckboxCarriesTheServerRubricId() throws Exception {
		ListView list = openList();
		Activity carnet = (Activity) list.getContext();
		JSONArray rubrics = new JSONArray(read("rubrics.json"));
		// The boxes are listed in the order of rubrics.json: box i must carry the i-th rubric's id
		// as its tag and its name as its text.
		int[] boxes = { R.id.radioWhatsNew, R.id.radioLaMode, R.id.radioTendances, R.id.radioLeconsMode, R.id.radioBuzz };
		for (int i = 0; i < boxes.length; i++) {
			TextView box = (TextView) carnet.findViewById(boxes[i]);
			assertEquals(rubrics.getJSONObject(i).getString("id"), box.getTag());
			assertEquals(rubrics.getJSONObject(i).getString("nom"), box.getText().toString());
		}

		carnet.findViewById(R.id.bouton_filtrer).performClick();
		carnet.findViewById(R.id.by_rubrique_button).performClick();
		carnet.findViewById(R.id.radioTendances).performClick();
		// Rubric and period are chosen in one pass, switching tabs between them, so the request
		// must combine both filters.
		carnet.findViewById(R.id.by_date_button).performClick();
		carnet.findViewById(R.id.radioAnnee).performClick();
		withText(carnet.findViewById(R.id.filter_options_window), "Filtrer").performClick();

		// The year option is taken as the last 365 days from now; rubric id "3" is the one
		// radioTendances carries, as the loop above checks against rubrics.json.
		LocalDateTime yearAgo = LocalDateTime.now().minusDays(365);
		List<String> expected = titlesWhere(a -> a.optString("rubric").equals("3") && published(a).isAfter(yearAgo));
		assertTrue(expected.size() < 5);
		assertTrue(AppHost.waitFor(() -> titles(list).equals(expected), 5000));
	}

	@Test
	public void arrowUpScrollsBackToTheFirstArticle() {
		ListView list = openList();
		// Down to the fourth article, short of the end (which would load the next page meanwhile).
		list.setSelection(3);
		// setSelection takes effect at layout, so the looper is run until the fourth article, at
		// position 3, is at the top.
		assertTrue(AppHost.waitFor(() -> list.getFirstVisiblePosition() == 3, 2000));
		((Activity) list.getContext()).findViewById(R.id.btn_arrow_up).performClick();
		// Position 0 holds the list's header, so the first article sits at position 1.
		assertTrue(AppHost.waitFor(() -> list.getFirstVisiblePosition() == 1, 2000));
	}

	@Test
	public void rowOpensTheSliderOnItsArticleAndTheButtonsMoveBetweenArticles() {
		// openSlider taps the second row, so the pager starts on a2 rather than on the first
		// article.
		ArticleSliderActivity slider = openSlider();
		ViewPager pager = (ViewPager) slider.findViewById(R.id.viewpager);
		assertEquals(title("a2"), pageText(pager, R.id.article_titre));
		assertEquals("28/11/2026 - À la une", pageText(pager, R.id.article_date));

		// The next button follows the list order, so after a2 comes a5, the third row.
		slider.findViewById(R.id.btn_next).performClick();
		assertEquals(title("a5"), pageText(pager, R.id.article_titre));
		// its video is shown as a link
		WebView body = (WebView) currentPage(pager).findViewById(R.id.article_webView);
		// The shadow keeps the data last loaded with a base URL; the video of a5 must appear in it
		// as a plain anchor.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<a href=\"http://www.youtube.com/watch?v=defile26"));
		slider.findViewById(R.id.btn_pre).performClick();
		// Two steps back from a5 go through a2 to a1, the first article, where the previous button
		// must be disabled.
		slider.findViewById(R.id.btn_pre).performClick();
		assertEquals(title("a1"), pageText(pager, R.id.article_titre));
		assertFalse(slider.findViewById(R.id.btn_pre).isEnabled());
	}

	@Test
	public void articleIsSharedByMailWithItsTitleAndLinkAndPinnedOnPinterest() {
		View page = currentPage((ViewPager) openSlider().findViewById(R.id.viewpager));

		page.findViewById(R.id.iv_mail).performClick();
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser does; reading
		// it also takes it off the queue, so the next read sees the pin intent.
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(title("a2"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(LINK_A2));

		page.findViewById(R.id.iv_pinterest).performClick();
		Intent pin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pin.getAction());
		// The pin intent carries the article's link and title as the url and description query
		// parameters of its data.
		assertEquals(LINK_A2, pin.getData().getQueryParameter("url"));
		assertEquals(title("a2"), pin.getData().getQueryParameter("description"));
	}

	@Test
	public void facebookAndGooglePlusCannotSignInHereAndTwitterOffersTheTitleAndLink() {
		ArticleSliderActivity slider = openSlider();
		View page = currentPage((ViewPager) slider.findViewById(R.id.viewpager));

		page.findViewById(R.id.iv_facebook).performClick();
		// The alert must be dismissed so it is no longer the latest dialog when the later steps
		// look for one.
		assertEquals("Attention", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		page.findViewById(R.id.iv_googleplus).performClick();
		// The looper runs for 300 ms first, giving any delayed start a chance to be queued before
		// the queue is found empty.
		AppHost.waitFor(() -> false, 300);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A Twitter account signed in before: the tweet is offered at once.
		slider.getSharedPreferences("TeldatecTwitter", Context.MODE_PRIVATE).edit()
				.putString("twitterToken", "jeton").putString("twitterTokenSecret", "secret").commit();
		// With a token pair already stored under those keys, the tap must show the tweet dialog
		// without a sign-in step.
		page.findViewById(R.id.iv_twitter).performClick();
		int message = com.example.ocitotwitterlib.R.id.twitter_message;
		// The wait is for the latest dialog that holds the library's message view, since another
		// dialog may be the latest until then.
		assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(message) != null, 5000));
		Dialog tweet = ShadowDialog.getLatestDialog();
		// The offered tweet is the title, a newline, then the article link.
		assertEquals(title("a2") + "\n" + LINK_A2, ((TextView) tweet.findViewById(message)).getText().toString());
	}

	@Test
	public void homeCarouselOpensItsArticleById() {
		Activity home = AppHost.launch().get(1);
		// The carousel page whose target type is "actu-mode" opens a single article, which must be
		// a1.
		Activity single = fromInterstitial(home, "actu-mode");
		assertTrue(AppHost.waitFor(() -> single.findViewById(R.id.article_titre) != null, 5000));
		assertEquals(title("a1"), ((TextView) single.findViewById(R.id.article_titre)).getText().toString());
	}

	/** The sliding menu entry of the home screen, tapped; returns the screen it starts. */
	static Activity menuEntry(Activity home, int entryId) {
		((MainActivity) home).getSlidingMenu().findViewById(entryId).performClick();
		// follow starts from home, so the last screen returned is where the entry led even if it
		// passed through other screens on the way.
		List<Activity> screens = AppHost.follow(home);
		return screens.get(screens.size() - 1);
	}

	static Activity openFromMenu(int entryId) {
		// Each call launches the app from the launcher again.
		return menuEntry(AppHost.launch().get(1), entryId);
	}

	/** Shows each page of the home carousel until one leads to the target type, taps it; returns the screen it starts. */
	static Activity fromInterstitial(Activity home, String targetType) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// The carousel's adapter is filled asynchronously, so the pages are only read once it
		// exists and has at least one page.
		assertTrue(AppHost.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 5000));
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Only pages attached as the pager's children can be searched, so each position is
			// brought to the front first, without smooth scrolling so its page is there at once.
			pager.setCurrentItem(i, false);
			for (int j = 0; j < pager.getChildCount(); j++) {
				View page = pager.getChildAt(j).findViewById(R.id.interstitialWIV);
				// The target type is stored as a view tag keyed by R.string.TARGET_TYPE.
				if (targetType.equals(page.getTag(R.string.TARGET_TYPE))) {
					page.performClick();
					List<Activity> screens = AppHost.follow(home);
					return screens.get(screens.size() - 1);
				}
			}
		}
		// No page led to the target type, so the test fails with that type as the message.
		throw new AssertionError(targetType);
	}

	/** Turns every network of the device on or off. */
	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			// Only the state each NetworkInfo reports is changed, through its shadow; code that
			// reads these objects from the ConnectivityManager sees the device on or offline.
			shadowOf(info).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
	}

	/** The first view under root showing this text. */
	static View withText(View root, String text) {
		// contentEquals compares the characters of any CharSequence, so styled text in a TextView
		// still matches.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		// The root is checked before its children, depth first, and null comes back when no view
		// under it shows the text.
		return null;
	}

	/** The notebook opened from the menu, once the server's first page shows. */
	private static ListView openList() {
		ListView list = (ListView) openFromMenu(R.id.ivChild_carnet_mode).findViewById(R.id.carnet_listView);
		// Five titles is the size of the server's first page, so the list is returned only once
		// that page is shown.
		assertTrue(AppHost.waitFor(() -> titles(list).size() == 5, 5000));
		return list;
	}

	/** The slider opened by tapping the second row (a2). */
	private static ArticleSliderActivity openSlider() {
		ListView list = openList();
		// Child index header count plus one is the second row while the list sits at its top; the
		// click goes to the row's content view.
		list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.carnet_item_content).performClick();
		List<Activity> screens = AppHost.follow((Activity) list.getContext());
		return (ArticleSliderActivity) screens.get(screens.size() - 1);
	}

	private static View currentPage(ViewPager pager) {
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	private static String pageText(ViewPager pager, int id) {
		return ((TextView) currentPage(pager).findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int row, int id) {
		// A null convertView makes the adapter build a new row rather than reuse one.
		View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Positions between the header and footer counts are the articles; each item must be a
		// CarnetModeConcrete for its title to be read.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((CarnetModeConcrete) list.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}

	private static String read(String file) throws Exception {
		// The path is relative to the working directory, and the bytes are read as UTF-8 so
		// accented titles compare equal to the screen's.
		return new String(Files.readAllBytes(Paths.get("stubs/server/data", file)), "UTF-8");
	}

	private static LocalDateTime published(JSONObject article) {
		// The sample's publication field is parsed with the day/month/year - hours:minutes pattern
		// used by the sample files.
		return LocalDateTime.parse(article.optString("publication"), DateTimeFormatter.ofPattern("dd/MM/yyyy - HH:mm"));
	}

	/** The titles of the server's sample articles that pass the test, newest first. */
	private static List<String> titlesWhere(Predicate<JSONObject> test) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		try {
			JSONArray articles = new JSONArray(read("articles.json"));
			for (int i = 0; i < articles.length(); i++) {
				if (test.test(articles.getJSONObject(i))) {
					found.add(articles.getJSONObject(i));
				}
			}
		} catch (Exception e) {
			// Failures reading or parsing the sample are rethrown unchecked so this helper can be
			// called inside predicates and lambdas.
			throw new IllegalStateException(e);
		}
		// Comparing b to a sorts newest first; List.sort is stable, so articles published at the
		// same minute keep their file order.
		found.sort((a, b) -> published(b).compareTo(published(a)));
		List<String> titles = new ArrayList<String>();
		for (JSONObject a : found) {
			titles.add(a.optString("titre"));
		}
		return titles;
	}

	private static String title(String id) {
		// get(0) throws when no sample article has this id.
		return titlesWhere(a -> a.optString("id").equals(id)).get(0);
	}

	/** The titles of these sample articles, in this order. */
	private static List<String> titles(String... ids) {
		List<String> titles = new ArrayList<String>();
		for (String id : ids) {
			titles.add(title(id));
		}
		return titles;
	}
}
