/*
 * Tests the catalogue carousel and reader against the server, from the sliding menu to
 * downloading, deleting and reading a catalogue. What the app saved is checked by reading each
 * catalogue back from catalogue.data in its folder under the app's files directory. Static fields
 * of the app are reset before each test and the screens built here are torn down after, because
 * that state otherwise carries from one test to the next. Opening the reader follows the system's
 * path: the carousel's for-result intent is parcelled, the carousel paused and stopped, and the
 * reader built; coming back, the test restarts the carousel and hands it the result by hand.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratetro.bean.Catalogue;
import com.zalletra.activity.CatalogueViewPagerActivity;
import com.zalletra.activity.ShowCataloguePagesActivity;
import com.zalletra.adapters.CatalogueAdapter;
import com.zalletra.bean.Caroussel;
import com.zalletra.bean.CataloguePage;
import com.zalletra.bean.CataloguePageView;
import com.zalletra.bean.DataManager;
import com.zalletra.fragments.base.CatalogueFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The catalogues from the sliding menu: the carousel, downloading a catalogue and reading it. */
public class CataloguesTest extends ServerTest {

	/**
	 * Controllers are kept so closeScreens can end whichever screens a test opened.
	 */
	private ActivityController<CatalogueViewPagerActivity> mCarouselScreen;
	private FragmentActivity mCarousel;
	private ActivityController<ShowCataloguePagesActivity> mReader;
	/**
	 * The intent the carousel sent to open the reader, kept so the reader's result can later be
	 * delivered against it.
	 */
	private Intent mOpenIntent;

	/** The process-wide state a new process starts with (each test is a fresh install). */
	@Before
	public void freshProcess() {
		// Empties the catalogue list held by the DataManager singleton and resets the two static
		// positions, so no test sees catalogues or a selection left by the one before.
		DataManager.getInstance().setCatalogues(new ArrayList<Catalogue>());
		CatalogueViewPagerActivity.selectedItem = 3;
		CatalogueAdapter.currentPosition = 0;
	}

	/** Closes the screens this test opened, so none of them is laid out during a later test. */
	@After
	public void closeScreens() {
		// The reader is closed before the carousel under it; a null controller means the test
		// never opened that screen.
		for (ActivityController<?> screen : Arrays.asList(mReader, mCarouselScreen)) {
			if (screen != null) {
				screen.pause().stop().destroy();
			}
		}
	}

	private static File dir(int id) {
		// Each catalogue has its own folder under files/Catalogues inside the app's files
		// directory; id 1 gives catalogue_1.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "files/Catalogues/catalogue_" + id);
	}

	private static Catalogue stored(int id) throws Exception {
		// catalogue.data is a Java-serialized Catalogue; the stream is closed in finally even when
		// readObject fails.
		ObjectInputStream is = new ObjectInputStream(new FileInputStream(new File(dir(id), "catalogue.data")));
		try {
			return (Catalogue) is.readObject();
		} finally {
			is.close();
		}
	}

	/** A catalogue left on disk by an earlier run of the app. */
	private static void storeOnDisk(int id, String title, String date) {
		Catalogue catalogue = new Catalogue();
		catalogue.setId(id);
		catalogue.setTitle(title);
		catalogue.setDate(date);
		// The root path is the same folder dir(id) gives, so stored(id) reads back what Save
		// writes there; the folder is created before Save runs.
		catalogue.setRootPath(dir(id).getPath());
		dir(id).mkdirs();
		catalogue.Save();
	}

	/** From the launcher to the carousel through the sliding menu's entry. */
	private void openCarousel() {
		Activity home = AppHost.launch().get(1);
		// The click only queues the intent; the carousel is built from it with setup and kept for
		// closing.
		home.findViewById(R.id.ivChild_catalogue).performClick();
		mCarouselScreen = Robolectric.buildActivity(CatalogueViewPagerActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		mCarousel = mCarouselScreen.get();
	}

	private CatalogueFragment page(int position) {
		// The tag is the one a FragmentPagerAdapter gives its fragments, pager id and position;
		// the result is null when that page's fragment has not been made.
		return (CatalogueFragment) mCarousel.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.caroussel + ":" + position);
	}

	private View showPage(int position) {
		((Caroussel) mCarousel.findViewById(R.id.caroussel)).setCurrentItem(position);
		// The page is made current first so its fragment and view exist when read.
		return page(position).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The catalogue shown at the carousel's first place (Les fêtes) downloaded. */
	private View download() {
		// Page 0 is current when the carousel opens, so its fragment exists before showPage is
		// called.
		final CatalogueFragment page = page(0);
		View view = showPage(0);
		view.findViewById(R.id.buttonDownloadCatalogue).performClick();
		// The wait is on the catalogue's own flag, up to ten seconds, since the pages download on
		// another thread.
		assertTrue(AppHost.waitFor(() -> page.getCatalogue().isDownloaded(), 10000));
		return view;
	}

	/** An intent as another process gets it: parcelled, so its extras are copies. */
	private static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		// After writing, the parcel is rewound to position 0 so the copy is read from the start;
		// the copy's extras are new objects, so the reader shares none with the carousel.
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Clicks the carousel's open button and starts the reader as the system does. */
	private ShowCataloguePagesActivity open() {
		page(0).getView().findViewById(R.id.buttonOpenCatalogue).performClick();
		// The for-result record gives the intent the reader is started with; it is kept for
		// handing the result back.
		mOpenIntent = shadowOf(mCarousel).getNextStartedActivityForResult().intent;
		// The carousel is stopped before the reader is built, as when one screen covers another.
		mCarouselScreen.pause().stop();
		mReader = Robolectric.buildActivity(ShowCataloguePagesActivity.class, parcelled(mOpenIntent)).setup();
		return mReader.get();
	}

	private static void tapTwice(View view) {
		long t = SystemClock.uptimeMillis();
		// Two taps 100 ms apart at the same point, each a down and an up 50 ms apart, fall within
		// the double-tap timeout of a GestureDetector.
		for (long at : new long[] { t, t + 100 }) {
			view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, 5, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		}
	}

	private void rotate(String orientation) {
		RuntimeEnvironment.setQualifiers(orientation);
		// configurationChange hands the new qualifiers to the reader, which either handles the
		// change itself or is made anew; the 300 ms of looper time lets its posted work run.
		mReader.configurationChange();
		AppHost.waitFor(() -> false, 300);
	}

	@Test
	public void carouselListsTheServersCataloguesNewestFirstAndSavesThem() throws Exception {
		openCarousel();
		// The server serves two catalogues, newest first, so Les fêtes takes place 0.
		assertEquals(2, ((Caroussel) mCarousel.findViewById(R.id.caroussel)).getAdapter().getCount());
		assertEquals("Les fêtes", text(page(0).getView(), R.id.titreDuCatalogue));
		assertEquals("L'été", text(page(1).getView(), R.id.titreDuCatalogue));
		// The carousel saves each server catalogue to disk on arrival, before any download, so
		// catalogue 1 is stored but not downloaded.
		assertEquals("L'été", stored(2).getTitle());
		assertFalse(stored(1).isDownloaded());
		// the page in front stands upright, its neighbour is turned away
		assertEquals(0f, page(1).root.getRotationY(), 0f);
		assertEquals(30f, page(0).root.getRotationY(), 0f);
	}

	@Test
	public void aCarouselOpenedOfflineShowsTheServersCataloguesWhenTheUserComesBackOnline() {
		CarnetModeTest.setOnline(false);
		openCarousel();
		// The carousel is opened offline, then stopped, brought back online and restarted; restart
		// and resume alone must fetch the server's two catalogues.
		mCarouselScreen.pause().stop();
		CarnetModeTest.setOnline(true);
		mCarouselScreen.restart().resume();
		Caroussel carousel = (Caroussel) mCarousel.findViewById(R.id.caroussel);
		assertTrue(AppHost.waitFor(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() == 2, 5000));
	}

	@Test
	public void cataloguesOnDiskAreLoadedAtStartAndKeptOverTheServers() throws Exception {
		storeOnDisk(1, "Noël gardé", "01-12-2026 09:00:00");
		storeOnDisk(3, "Ancien", "01-01-2020 09:00:00");
		openCarousel();
		// Catalogue 1 on disk shares its id with the server's Les fêtes and catalogue 3 is one the
		// server lacks, so there are three places, not four.
		assertEquals(3, ((Caroussel) mCarousel.findViewById(R.id.caroussel)).getAdapter().getCount());
		// The stored title wins over the server's for the same id, both on screen and in the saved
		// file.
		assertEquals("Noël gardé", text(page(0).getView(), R.id.titreDuCatalogue));
		assertEquals("L'été", text(page(1).getView(), R.id.titreDuCatalogue));
		// The catalogue only on disk, the oldest, takes the last place.
		assertEquals("Ancien", text(page(2).getView(), R.id.titreDuCatalogue));
		assertEquals("Noël gardé", stored(1).getTitle());
	}

	@Test
	public void downloadSavesLandscapePagesTheirPortraitHalvesAndButtons() throws Exception {
		openCarousel();
		View view = download();
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBarDownloadCataloguePages);
		assertEquals(50, progress.getProgress());
		assertFalse(progress.isShown());
		assertTrue(view.findViewById(R.id.buttonOpenCatalogue).isShown());
		// Two landscape pages give four portrait halves, landscape page n giving portraits 2n-1
		// and 2n, plus the three button images.
		assertEquals(Arrays.asList("1.jpg", "2.jpg"), sorted(new File(dir(1), "pages/landscape").list()));
		assertEquals(Arrays.asList("1.jpg", "2.jpg", "3.jpg", "4.jpg"), sorted(new File(dir(1), "pages/portrait").list()));
		assertEquals(Arrays.asList("btn_noel_1.png", "btn_noel_2.png", "btn_noel_3.png"), sorted(new File(dir(1), "pages/buttons_images").list()));
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(dir(1), "pages/portrait/2.jpg").getPath(), size);
		// A portrait half of a 160-wide landscape page is 80 wide.
		assertEquals("80x100", size.outWidth + "x" + size.outHeight);
		Catalogue catalogue = stored(1);
		assertTrue(catalogue.isDownloaded());
		assertEquals(2, catalogue.getCataloguePagesLandscape().size());
		// zones at x 10 and 90 of the first 160-wide page: one per half, the second moved by 80
		List<CataloguePage> portrait = catalogue.getCataloguePagesPortrait();
		// The first landscape page's two zones give one each to portraits 1 and 2.
		assertEquals(Arrays.asList(1, 1, 1, 0), Arrays.asList(portrait.get(0).getZones().size(), portrait.get(1).getZones().size(),
				portrait.get(2).getZones().size(), portrait.get(3).getZones().size()));
		CataloguePage.Zone moved = portrait.get(1).getZones().get(0);
		// The zone at x 90 of the landscape page lands at x 10 on the right half, 90 minus 80.
		assertEquals("10,48", moved.getX() + "," + moved.getButtonX());
		// Button pictures are referenced by their path inside the catalogue's own folder.
		assertEquals(new File(dir(1), "pages/buttons_images/btn_noel_2.png").getPath(), moved.getButtonPathPicture());
	}

	private static List<String> sorted(String[] names) {
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	@Test
	public void stoppingADownloadDropsItsPages() throws Exception {
		openCarousel();
		View view = showPage(0);
		view.findViewById(R.id.buttonDownloadCatalogue).performClick();
		// The stop button replaces the download button once the download starts.
		assertTrue(view.findViewById(R.id.buttonStopDownloadCatalogue).isShown());
		// stopped while the screen still shows the download running (its end not yet handed over)
		assertTrue(AppHost.waitFor(() -> new File(dir(1), "pages/landscape").exists(), 5000));
		File last = new File(dir(1), "pages/buttons_images/btn_noel_3.png");
		// Up to 100 sleeps of 50 ms, five seconds in all, wait for the last button image, then 300
		// ms more, before the stop is clicked.
		for (int i = 0; i < 100 && !last.exists(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(300);
		view.findViewById(R.id.buttonStopDownloadCatalogue).performClick();
		// Half a second of looper time lets the stop's main-thread work run before the checks.
		AppHost.waitFor(() -> false, 500);
		assertTrue(view.findViewById(R.id.buttonDownloadCatalogue).isShown());
		assertFalse(page(0).getCatalogue().isDownloaded());
		// Stopping removes the whole pages folder and saves the catalogue as not downloaded.
		assertFalse(new File(dir(1), "pages").exists());
		assertFalse(stored(1).isDownloaded());
	}

	@Test
	public void deletingADownloadedCatalogueAsksFirst() throws Exception {
		openCarousel();
		View view = download();
		view.findViewById(R.id.buttonDeleteCatalogue).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Êtes-vous sûr de vouloir supprimer ce catalogue ?", shadowOf(dialog).getMessage().toString());
		// Refusing leaves the files and the open button in place; idle runs whatever the click
		// posted.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(dir(1), "pages/portrait/1.jpg").exists());
		assertTrue(view.findViewById(R.id.buttonOpenCatalogue).isShown());

		view.findViewById(R.id.buttonDeleteCatalogue).performClick();
		// Confirming deletes the pages folder, saves the catalogue as not downloaded and shows the
		// download button again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(dir(1), "pages").exists());
		assertFalse(stored(1).isDownloaded());
		assertTrue(view.findViewById(R.id.buttonDownloadCatalogue).isShown());
	}

	@Test
	public void openingShowsThePortraitPagesTheCounterAndThumbnails() {
		openCarousel();
		download();
		ShowCataloguePagesActivity reader = open();
		assertEquals("Les fêtes", text(reader.getWindow().getDecorView(), R.id.title));
		// The reader opens on the second of four portrait pages, as both the counter and the
		// current page's path show.
		assertEquals("2/4", text(reader.getWindow().getDecorView(), R.id.nbrPage));
		CataloguePageView pages = (CataloguePageView) reader.findViewById(R.id.cataloguePageView);
		assertEquals(new File(dir(1), "pages/portrait/2.jpg").getPath(), pages.getPages().get(pages.getCurrentIndex()).getPathPicture());
		Gallery thumbnails = (Gallery) reader.findViewById(R.id.galleryMiniatures);
		assertEquals(4, thumbnails.getAdapter().getCount());
		// Position 3 is the fourth thumbnail, so the counter reads 4/4.
		thumbnails.performItemClick(null, 3, 0);
		assertEquals("4/4", text(reader.getWindow().getDecorView(), R.id.nbrPage));
	}

	@Test
	public void turningTheScreenShowsTheLandscapePagesAtTheSamePlace() {
		openCarousel();
		download();
		ShowCataloguePagesActivity reader = open();
		((Gallery) reader.findViewById(R.id.galleryMiniatures)).performItemClick(null, 2, 0);
		assertEquals("3/4", text(reader.getWindow().getDecorView(), R.id.nbrPage));
		// Portrait page 3 is the left half of landscape page 2, so after turning the counter reads
		// 2/2.
		rotate("+land");
		assertEquals("2/2", text(reader.getWindow().getDecorView(), R.id.nbrPage));
		// landscape pages are as high as the thumbnails: each is shown as decoded, still drawable
		Gallery thumbnails = (Gallery) reader.findViewById(R.id.galleryMiniatures);
		assertTrue(thumbnails.getChildCount() > 0);
		for (int i = 0; i < thumbnails.getChildCount(); i++) {
			// Every thumbnail's bitmap must still be usable, not recycled.
			assertFalse(((BitmapDrawable) ((ImageView) thumbnails.getChildAt(i)).getDrawable()).getBitmap().isRecycled());
		}
		CataloguePageView pages = (CataloguePageView) reader.findViewById(R.id.cataloguePageView);
		assertEquals(new File(dir(1), "pages/landscape/2.jpg").getPath(), pages.getPages().get(pages.getCurrentIndex()).getPathPicture());
		// In landscape the thumbnails list the two landscape pages.
		assertEquals(2, ((Gallery) reader.findViewById(R.id.galleryMiniatures)).getAdapter().getCount());
		rotate("+port");
		// Turning back lands on portrait page 3 again, the same half that was shown.
		assertEquals("3/4", text(reader.getWindow().getDecorView(), R.id.nbrPage));
	}

	@Test
	public void aReaderMadeAnewInTheSameOrientationStaysOnItsPage() {
		openCarousel();
		download();
		ShowCataloguePagesActivity reader = open();
		((Gallery) reader.findViewById(R.id.galleryMiniatures)).performItemClick(null, 2, 0);
		// another setting changed (font size, language): the system makes the screen anew
		mReader.recreate();
		// The reader made anew is read through mReader.get(), since the reader taken before the
		// recreate is the old instance.
		AppHost.waitFor(() -> false, 300);
		assertEquals("3/4", text(mReader.get().getWindow().getDecorView(), R.id.nbrPage));
	}

	@Test
	public void doubleTapHidesAndShowsTheBars() {
		openCarousel();
		download();
		ShowCataloguePagesActivity reader = open();
		View header = reader.findViewById(R.id.header);
		View thumbnails = reader.findViewById(R.id.galleryMiniatures);
		tapTwice(reader.findViewById(R.id.cataloguePageView));
		// The bars become INVISIBLE, not GONE, so the layout keeps their space.
		assertEquals(View.INVISIBLE, header.getVisibility());
		assertEquals(View.INVISIBLE, thumbnails.getVisibility());
		tapTwice(reader.findViewById(R.id.cataloguePageView));
		// A second double tap shows both bars again.
		assertTrue(header.isShown());
		assertTrue(thumbnails.isShown());
	}

	@Test
	public void infoButtonShowsTheHelpUntilTouched() {
		openCarousel();
		download();
		ShowCataloguePagesActivity reader = open();
		reader.findViewById(R.id.btnInfos).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's content holds one view whose second child is the help text; clicking that
		// view must close the dialog.
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(reader.getString(R.string.lbl_catalogue_info), ((TextView) content.getChildAt(1)).getText().toString());
		content.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void favouritePageIsSavedAndReturnedToTheCarousel() throws Exception {
		openCarousel();
		download();
		ShowCataloguePagesActivity reader = open();
		((Gallery) reader.findViewById(R.id.galleryMiniatures)).performItemClick(null, 2, 0);
		ImageButton bookmark = (ImageButton) reader.findViewById(R.id.btnFavoris);
		bookmark.performClick();
		// getCreatedFromResId tells which drawable resource the button now shows, here the marked
		// bookmark.
		assertEquals(R.drawable.button_bookmark_marque, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
		Catalogue catalogue = stored(1);
		// The favourite is saved for both orientations of the same place: portrait index 2 is page
		// 3, and landscape index 1 is page 2 holding it.
		assertTrue(catalogue.getCataloguePagesPortrait().get(2).isFavorite());
		assertTrue(catalogue.getCataloguePagesLandscape().get(1).isFavorite());

		// Going back is replayed by hand: the reader finishes, the carousel restarts, gets the
		// reader's result as a parcelled copy and resumes.
		reader.finish(); // back, the reader being above the carousel
		mCarouselScreen.restart();
		shadowOf(mCarousel).receiveResult(mOpenIntent, shadowOf(reader).getResultCode(), parcelled(shadowOf(reader).getResultIntent()));
		mCarouselScreen.resume();
		// Reopening must land on the bookmarked page 3 of 4 with the marked bookmark.
		reader = open();
		assertEquals("3/4", text(reader.getWindow().getDecorView(), R.id.nbrPage));
		bookmark = (ImageButton) reader.findViewById(R.id.btnFavoris);
		assertEquals(R.drawable.button_bookmark_marque, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aCatalogueTheServerNoLongerServesFailsToDownload() throws Exception {
		// Catalogue 3 exists only on disk, so the server has no pages to give for it.
		storeOnDisk(3, "Ancien", "01-01-2020 09:00:00");
		openCarousel();
		// Being the oldest, it sits at the carousel's third place, index 2.
		View view = showPage(2);
		view.findViewById(R.id.buttonDownloadCatalogue).performClick();
		final Catalogue catalogue = page(2).getCatalogue();
		// The wait ends when the catalogue stops downloading, then 300 ms more lets the screen
		// update.
		assertTrue(AppHost.waitFor(() -> !catalogue.isDownloading(), 5000));
		AppHost.waitFor(() -> false, 300);
		// the code's own error state: the stop button stays with an empty progress bar
		assertTrue(view.findViewById(R.id.buttonStopDownloadCatalogue).isShown());
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBarDownloadCataloguePages);
		assertTrue(progress.isShown());
		assertEquals(0, progress.getProgress());
		assertFalse(catalogue.isDownloaded());
		// The failed download leaves no pages folder and the saved catalogue not downloaded.
		assertFalse(new File(dir(3), "pages").exists());
		assertFalse(stored(3).isDownloaded());
	}
}
