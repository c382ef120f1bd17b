/*
 * Exercises the store search screen opened from the home menu: the alphabetical store list, a
 * store's details, and its news, brand and category tabs with their search boxes and letter side
 * bar, plus the store result fragment. openStoreList launches the app and keeps the search screen
 * in mScreen, and openStore then clicks a store's row. The rows and texts helpers flatten each
 * adapter row into its visible texts joined by "|", and these strings are what the assertions
 * compare.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.zalletra.activity.RechercheMagasinActivity;
import com.zalletra.activity.SingleStoreNewsActivity;
import com.zalletra.fragments.stores.StoreResultFragment;
import com.zalletra.utils.FileOperationsHelper;
import com.zalletra.utils.TrackingManager;
import com.zalletra.views.SideBar;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The store search from the sliding menu: list, details, news, brands, categories. */
public class StoresTest extends ServerTest {

	/**
	 * Set by openStoreList and read by every helper.
	 */
	private RechercheMagasinActivity mScreen;

	@Before
	public void newProcess() {
		RechercheMagasinActivity.CURRENT_STORE_ID = null;
		RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT_IS_SET = false;
	}

	@Test
	public void storeListFromTheMenuIsAlphabeticalWithLetterHeaders() {
		openStoreList();
		// The first row is the search header with an empty box, giving ""; each letter header
		// comes before its stores.
		assertEquals(List.of("", "L", "Lyon Bellecour", "N", "Nice Masséna", "P", "Paris Opéra"), rows(R.id.listView));
	}

	@Test
	public void searchKeepsStoresStartingWithTheTextAndAnEmptyResultKeepsTheHeader() {
		openStoreList();
		// Filtering finishes asynchronously, so each result is polled.
		type(R.id.listView, "ly");
		assertTrue(AppHost.waitFor(() -> rows(R.id.listView).equals(List.of("ly", "L", "Lyon Bellecour")), 3000));
		// No title starts with "bellecour", so only the header with the typed text is left: titles
		// match by their start, not by any word.
		type(R.id.listView, "bellecour");
		assertTrue(AppHost.waitFor(() -> rows(R.id.listView).equals(List.of("bellecour")), 3000));
	}

	@Test
	public void choosingAStoreDownloadsItsDetailsAndShowsItsPracticalInfo() throws Exception {
		openStore("Paris Opéra");
		// The server's details carry the title; the copy from the assets does not.
		assertTrue(AppHost.waitFor(() -> FileOperationsHelper.getStoreDetailedInfos(mScreen, "1").has("title"), 5000));
		assertEquals("GALERIES LAFAYETTE PARIS OPÉRA", text(R.id.shop_name));
		assertEquals("40 boulevard de l'Opéra\n75009 Paris", text(R.id.shop_address));
		// The hours text starts with a newline, as shown.
		assertEquals("\nLundi - samedi : 9h30 - 20h00\nDimanche : 11h00 - 19h00", text(R.id.horaires));
		assertEquals("Claire Martin", text(R.id.directeur));
		assertEquals("+33 1 42 00 00 01", text(R.id.telephone));
		// The extra info layout's label and value come out as "label|value".
		assertEquals("Services :|Retouches, livraison à domicile", texts(mScreen.findViewById(R.id.extra_info_layout)));
	}

	@Test
	public void englishSwitchShowsTheEnglishInfoAndCallDialsTheStore() {
		openStore("Paris Opéra");
		// Switches the texts to English.
		mScreen.findViewById(R.id.ll_english).performClick();
		assertEquals("\nMonday - Saturday: 9.30am - 8pm\nSunday: 11am - 7pm", text(R.id.horaires));
		assertEquals("Director :", text(R.id.tv_director_name));
		assertEquals("Services:|Alterations, home delivery", texts(mScreen.findViewById(R.id.extra_info_layout)));
		mScreen.findViewById(R.id.ll_call).performClick();
		Intent call = shadowOf(mScreen.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number is the local form, while the screen shows "+33 1 42 00 00 01".
		assertEquals("tel:01 42 00 00 01", call.getDataString());
	}

	@Test
	public void newsTabListsTheStoreNewsOpensOneNewsPageOrSaysThereIsNone() {
		openStore("Paris Opéra");
		mScreen.findViewById(R.id.store_news).performClick();
		// Each news row reads title|date|summary, in the served order.
		assertTrue(AppHost.waitFor(() -> rows(R.id.listView).equals(List.of(
				"Le sapin géant est arrivé|Publié le 01/12/2026|Venez découvrir le grand sapin sous la coupole.",
				"Nocturnes de décembre|Publié le 25/11/2026|Le magasin ouvre jusqu'à 21h tous les jeudis de décembre.")), 5000));
		ListView list = mScreen.findViewById(R.id.listView);
		// The news list has no header row, so position 0 is the first news item.
		list.performItemClick(list.getChildAt(0), 0, 0);
		List<Activity> next = AppHost.follow(mScreen);
		Activity page = next.get(1);
		assertEquals(SingleStoreNewsActivity.class, page.getClass());
		String url = page.getIntent().getStringExtra("kStoreNewsUrl");
		// The page gets its URL through the kStoreNewsUrl extra and loads that same URL in its
		// WebView.
		assertTrue(url, url.endsWith("/pages/store-news?id=n1"));
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.single_storenews_layout)).getLastLoadedUrl());

		// a store without news says so, in place of the loading text
		openStore("Nice Masséna");
		mScreen.findViewById(R.id.store_news).performClick();
		assertTrue(AppHost.waitFor(() -> text(R.id.nodata).equals(mScreen.getString(R.string.GL_MODE_NO_DATA)), 5000));
		assertEquals(View.VISIBLE, mScreen.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void brandsTabOpensOneBrandAtATimeAndJumpsToALetterBelowAnOpenBrand() {
		openStore("Paris Opéra");
		mScreen.findViewById(R.id.store_brand).performClick();
		// Each group row reads letter|brand, below an empty search header.
		assertEquals(List.of("", "A|ATELIER NORD", "B|BELLE SAISON", "C|CAP HORIZON"), rows(R.id.ExpListBrands));
		ExpandableListView list = mScreen.findViewById(R.id.ExpListBrands);
		// Opening ATELIER NORD shows its children as category|count below it.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(List.of("", "A|ATELIER NORD", "ACCESSOIRES|0", "MAROQUINERIE|0", "B|BELLE SAISON", "C|CAP HORIZON"),
				rows(R.id.ExpListBrands));
		touchLetter(3, 27); // C of # A ... Z
		// Position 5 is the C group: 0 header, 1 A, 2 and 3 its children, 4 B, 5 C.
		assertEquals(5, list.getSelectedItemPosition());
		// Opening B closes ATELIER NORD, so only one brand is open at a time.
		list.performItemClick(list.getChildAt(4), 4, 0);
		assertEquals(List.of("", "A|ATELIER NORD", "B|BELLE SAISON", "PRÊT-À-PORTER FEMME|1", "C|CAP HORIZON"), rows(R.id.ExpListBrands));
	}

	@Test
	public void brandSearchKeepsNamesStartingWithTheTextAndCountsTheBrandOpened() {
		openStore("Paris Opéra");
		mScreen.findViewById(R.id.store_brand).performClick();
		type(R.id.ExpListBrands, "cap");
		ExpandableListView list = mScreen.findViewById(R.id.ExpListBrands);
		// Waits until the filter leaves a single group.
		assertTrue(AppHost.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1, 5000));
		assertEquals(List.of("cap", "C|CAP HORIZON"), rows(R.id.ExpListBrands));
		list.performItemClick(list.getChildAt(1), 1, 0);
		// The opened brand is recorded by TrackingManager and read back through getBrandIDs.
		assertEquals("503,1", TrackingManager.getBrandIDs(mScreen));

		// a letter typed then cleared before its filter ends (the background busy meanwhile): all brands
		CountDownLatch busy = new CountDownLatch(1);
		// Blocks the serial executor until busy counts down, so the filter for "b" queued behind
		// it cannot finish before the box is cleared.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				// An interrupt just ends the blocking task.
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		type(R.id.ExpListBrands, "b");
		type(R.id.ExpListBrands, "");
		// Releases the queued filters in their order.
		busy.countDown();
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this task counts down only after
		// both filters have run.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(AppHost.waitFor(() -> done.getCount() == 0, 5000));
		// Leaves 200 ms for results posted back to the main thread.
		AppHost.waitFor(() -> false, 200);
		// The late "b" result must not replace the full list shown for the cleared box.
		assertEquals(List.of("", "A|ATELIER NORD", "B|BELLE SAISON", "C|CAP HORIZON"), rows(R.id.ExpListBrands));
	}

	@Test
	public void categoriesTabSearchesAndAClearedSearchShowsEachLetterOnce() {
		openStore("Paris Opéra");
		mScreen.findViewById(R.id.store_category).performClick();
		// The second P category has no header of its own, since a letter shows once.
		List<String> all = List.of("", "A|ACCESSOIRES", "M|MAROQUINERIE", "P|PRÊT-À-PORTER FEMME", "PRÊT-À-PORTER HOMME");
		assertEquals(all, rows(R.id.listView));
		touchLetter(2, 3); // P of A M P
		// With letters A M P, touchLetter(2, 3) lands at y = 2.5 × height / 3, and position 3 is
		// the P row.
		assertEquals(3, ((ListView) mScreen.findViewById(R.id.listView)).getSelectedItemPosition());
		type(R.id.listView, "PRÊT-À-PORTER H");
		// Only the row starting with the typed text stays, under its letter.
		assertEquals(List.of("PRÊT-À-PORTER H", "P|PRÊT-À-PORTER HOMME"), rows(R.id.listView));
		// Clearing the search brings back the full list, with no letter repeated.
		type(R.id.listView, "");
		assertEquals(all, rows(R.id.listView));
	}

	@Test
	public void categoryChosenAfterASearchShowsItsBrandsAndIsTheOneCounted() {
		openStore("Paris Opéra");
		mScreen.findViewById(R.id.store_category).performClick();
		type(R.id.listView, "mar");
		ListView list = mScreen.findViewById(R.id.listView);
		// Waits up to 1 s for the header and the one matching row to be laid out; the result is
		// not asserted.
		AppHost.waitFor(() -> list.getChildCount() == 2, 1000);
		list.performItemClick(list.getChildAt(1), 1, 0);
		// The chosen category is the one that TrackingManager records.
		assertEquals("61,1", TrackingManager.getCategoryIDs(mScreen));
		// Once chosen, the list shows a header naming the category and then its brands with
		// counts.
		assertEquals(List.of("CATÉGORIE SÉLECTIONNÉE: MAROQUINERIE", "ATELIER NORD|0"), rows(R.id.listView));
	}

	@Test
	public void storeResultShowsWhereABrandIsFromItsArguments() {
		openStoreList();
		Bundle args = new Bundle();
		// The fragment reads the store, category and brand from these arguments.
		args.putString(StoreResultFragment.EXTRA_STORE_ID, "1");
		args.putString(StoreResultFragment.EXTRA_STORE_CODE, "paris-opera");
		args.putString(StoreResultFragment.EXTRA_CATEGORY, "(Accessoires)");
		args.putString(StoreResultFragment.EXTRA_BRAND, "(Cap Horizon)");
		StoreResultFragment result = StoreResultFragment.newInstance();
		result.setArguments(args);
		// changeMainContent puts the fragment into the screen, which the text lookups below then
		// find.
		mScreen.changeMainContent(result, true, null);
		assertEquals("PARIS OPÉRA", text(R.id.store_name));
		// The parentheses are dropped and the brand comes first: "(Cap Horizon)" and
		// "(Accessoires)" give "Cap Horizon - Accessoires".
		assertEquals("Cap Horizon - Accessoires", text(R.id.search_results));
		assertEquals("1er étage", text(R.id.floor));
	}

	private void openStoreList() {
		// Index 1 of the launch is the home screen.
		Activity home = AppHost.launch().get(1);
		home.findViewById(R.id.ivChild_magasin_recherche).performClick();
		List<Activity> screens = AppHost.follow(home);
		mScreen = (RechercheMagasinActivity) screens.get(screens.size() - 1);
		// Seven rows means the header, three letters and three stores; on failure the message
		// shows the actual rows.
		assertTrue(rows(R.id.listView).toString(), AppHost.waitFor(() -> rows(R.id.listView).size() == 7, 5000));
	}

	private void openStore(String title) {
		openStoreList();
		ListView list = mScreen.findViewById(R.id.listView);
		// Only laid-out children are searched, and every row whose text ends with the title is
		// clicked.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).endsWith(title)) {
				// The adapter position adds getFirstVisiblePosition, since the child index counts
				// from the first visible row.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
			}
		}
		// shop_name appears once the store's details are showing.
		assertTrue(AppHost.waitFor(() -> mScreen.findViewById(R.id.shop_name) != null, 3000));
	}

	/** Touches the side bar on its letter at that index. */
	private void touchLetter(int index, int letters) {
		SideBar bar = mScreen.findViewById(R.id.sidrbar);
		// The bar has height 0 until it is laid out, which would put every touch at y 0.
		AppHost.waitFor(() -> bar.getHeight() > 0, 1000);
		// Aims at the middle of the letter's band: with 27 letters and a height of 270, index 3
		// gives y = 3.5 × 270 / 27 = 35.
		float y = (index + 0.5f) * bar.getHeight() / letters;
		// The x of 1 keeps the touch inside the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
	}

	/**
	 * The search box is looked up inside the list view, and setText fires its text watchers.
	 */
	private void type(int listId, String text) {
		((EditText) mScreen.findViewById(listId).findViewById(R.id.search)).setText(text);
	}

	private String text(int id) {
		return ((TextView) mScreen.findViewById(id)).getText().toString();
	}

	/** The texts of each row of the list as it shows them when scrolled to, "|" between the texts of a row. */
	private List<String> rows(int listId) {
		AbsListView list = mScreen.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		// A missing or hidden list gives an empty list; getView with a null row builds each row
		// afresh, off-screen rows included.
		for (int i = 0; list != null && list.isShown() && i < list.getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	private static String texts(View view) {
		// Invisible and gone views give "", and empty texts are skipped, so hidden parts add no
		// separator.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		// A view that is neither a TextView nor a ViewGroup gives "".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String t = texts(((ViewGroup) view).getChildAt(i));
			if (!t.isEmpty()) {
				s.append(s.length() > 0 ? "|" : "").append(t);
			}
		}
		return s.toString();
	}
}
