/*
 * Exercises parts of the framework and libraries that callers can reuse, calling them directly as
 * a caller would rather than through the app's screens: the configurable splash and its server
 * advert, the audio player view, the list-height helper, the image download task, the map balloon,
 * the Twitter dialog, the plist reader and two string parsers. The splash tests use small
 * subclasses that fill in configure() and count showMainActivity() calls, then advance
 * Robolectric's main-looper clock to find when the timer fires. Parts that need the network reach
 * the test server at GL_SERVER inherited from ServerTest. The Twitter failure test instead sends
 * twitter4j through a proxy that refuses, and clears those system properties in finally.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.google.android.maps.OverlayItem;
import com.jalrotec.testlib.ConnectorHelper.FileFromUrl;
import com.ralrilix.framework.map.BalloonOverlayView;
import com.ralrilix.framework.platform.activity.SplashActivity;
import com.ralrilix.framework.utils.PzUI;
import com.ralrilix.framework.view.PzAudioPlayer;
import com.teldatec.twitterlib.TeldatecTwitter;
import com.zalletra.bean.LoadImageState;
import com.zalletra.data.models.concreteFiles.Utils;
import com.zalletra.tasks.DownloadImageTask;
import com.zalletra.tasks.DownloadImageTaskListener;
import com.zalletra.utils.Constantes;
import com.zalletra.utils.XMLPropertyListConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The library parts that the code offers callers, used as a caller would. */
public class LibraryPartsTest extends ServerTest {

	/** A caller of the framework's splash screen, with the server's advert. */
	public static class AdvertSplash extends SplashActivity {
		/**
		 * Counts showMainActivity() calls instead of opening a screen, so a test can check it ran
		 * exactly once or not at all.
		 */
		int mMainShown;

		@Override
		protected void configure() {
			// configure() fills in fields of SplashActivity: the advert is enabled, its JSON and
			// base URL point at the test server, and existing layout and view ids give the splash
			// a view for the advert.
			AD_ENABLED = true;
			urlSplashAd = Constantes.GL_SERVER + "/advert.json";
			baseUrl = Constantes.GL_SERVER + "/";
			layoutRes = R.layout.balloon_overlay;
			advertRes = R.id.close_img_button;
		}

		@Override
		protected void showMainActivity() {
			mMainShown++;
		}

		String bestImage() {
			// ad stays null until the advert JSON has come back and been read.
			return ad == null ? null : ad.getBestImage();
		}
	}

	/** The same, whose timer fires before the server's advert comes. */
	public static class LateAdvertSplash extends AdvertSplash {
		boolean mAnswered;

		@Override
		protected void configure() {
			super.configure();
			// A delay of 0 makes the timer fire before the server's advert can arrive.
			SHOW_MAIN_MENU_AFTER = 0;
		}

		@Override
		public void jsonCallback(String url, JSONObject json, AjaxStatus status) {
			super.jsonCallback(url, json, status);
			// The flag is set only after the parent's handling, so a test that waits on it sees
			// the advert fully processed.
			mAnswered = true;
		}
	}

	@Test
	public void splashShowsTheServersCurrentAdvertInItsLanguageThenTheMainActivity() {
		AdvertSplash splash = Robolectric.buildActivity(AdvertSplash.class).setup().get();
		AppHost.waitFor(() -> splash.bestImage() != null, 5000);
		// Of the advert's images, the one in the test environment's language is chosen.
		assertEquals("images/advert_fr.png", splash.bestImage());

		// After 3000 ms the main activity has not been shown, and after 1500 ms more it has, so
		// the timer fires between 3000 and 4500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(0, splash.mMainShown);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(1, splash.mMainShown);
	}

	@Test
	public void splashShowsTheMainActivityOnceWhenTheAdvertComesAfterTheTimer() {
		LateAdvertSplash splash = Robolectric.buildActivity(LateAdvertSplash.class).setup().get();
		assertTrue(AppHost.waitFor(() -> splash.mAnswered, 5000));
		// The advert arriving after the timer must not show the main activity a second time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(1, splash.mMainShown);
	}

	@Test
	public void splashLeftBeforeItsTimerShowsNothing() {
		ActivityController<AdvertSplash> controller = Robolectric.buildActivity(AdvertSplash.class).setup();
		// The splash is destroyed before its timer fires; idling 4500 ms, past the delay found
		// above, still shows nothing.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		assertEquals(0, controller.get().mMainShown);
	}

	@Test
	public void splashTakesAnAdvertWithoutDelay() throws Exception {
		AdvertSplash splash = Robolectric.buildActivity(AdvertSplash.class).setup().get();
		AppHost.waitFor(() -> splash.bestImage() != null, 5000);
		// A second advert passed straight to jsonCallback, with null url and status, replaces the
		// server's one.
		splash.jsonCallback(null, new JSONObject("{\"data\": {\"start_date\": \"2026-01-01\", \"end_date\": \"2099-12-31\", \"image\": \"images/advert.png\"}}"), null);
		assertEquals("images/advert.png", splash.bestImage());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// With this advert, 3000 ms is enough for the main activity, where the server's advert
		// needed longer.
		assertEquals(1, splash.mMainShown);
	}

	@Test
	public void audioPlayerPlaysAShortLocalFile() throws Exception {
		File clip = File.createTempFile("clip", ".mp3");
		// Registers the empty temp file's path with ShadowMediaPlayer as a clip lasting 2500 ms,
		// with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(2500, 0));
		PzAudioPlayer player = new PzAudioPlayer(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		player.setTitle("Annonce");
		player.initialize(clip.getPath());
		shadowOf(Looper.getMainLooper()).idle();
		// The seek bar's maximum is the clip's duration in milliseconds.
		assertEquals(2500, ((SeekBar) player.findViewById(R.id.seekBar)).getMax());
		assertTrue(player.findViewById(R.id.playButton).isEnabled());

		player.play();
		shadowOf(Looper.getMainLooper()).idle();
		// The label shows position and duration in mm:ss; 2500 ms shows as 00:02.
		assertEquals("00:00 / 00:02", ((TextView) player.findViewById(R.id.label)).getText().toString());
	}

	@Test
	public void audioPlayerReleasesItsClipForTheNextAndRefusesOneThatCannotBeOpened() throws Exception {
		File clip = File.createTempFile("clip", ".mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(2500, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// The listener collects each shadow player in creation order, so index 0 is the first
		// clip's player.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
		PzAudioPlayer player = new PzAudioPlayer(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		player.initialize(clip.getPath());
		// This path is not registered with ShadowMediaPlayer, so it cannot be opened.
		player.initialize(new File(clip.getParent(), "absent.mp3").getPath());
		// Initializing the second clip released the first player, which is now in END.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		// No usable player is left after the failed open, so play() throws IllegalStateException.
		assertThrows(IllegalStateException.class, player::play);
	}

	@Test
	public void emptyListIsGivenNoHeight() {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		// WRAP_CONTENT params give the helper layout params whose height it can set.
		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setDividerHeight(1);
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new ArrayList<String>()));
		PzUI.setListViewHeightBasedOnChildren(list, 45);
		// With no rows the height is 0, dividers included.
		assertEquals(0, list.getLayoutParams().height);
	}

	@Test
	public void downloadImageTaskGivesTheServersImageAndMarksAMissingOneFailed() {
		final Bitmap[] results = new Bitmap[2];
		final int[] calls = new int[1];
		// Both listeners share one result array and one call counter; each writes its own slot by
		// index, so the order in which the downloads finish does not matter.
		LoadImageState found = new LoadImageState(Constantes.GL_SERVER + "/images/advert.png", new Result(results, 0, calls));
		LoadImageState missing = new LoadImageState(Constantes.GL_SERVER + "/images/none.png", new Result(results, 1, calls));
		new DownloadImageTask(found, null).execute("");
		new DownloadImageTask(missing, null).execute("");
		// Waits until both callbacks have run, failed download included.
		AppHost.waitFor(() -> calls[0] == 2, 5000);
		// The found image ends in state 1 with a bitmap, the missing one in state 2 with a null
		// bitmap.
		assertEquals(1, found.getState());
		assertNotNull(results[0]);
		assertEquals(2, missing.getState());
		assertNull(results[1]);
	}

	private static class Result implements DownloadImageTaskListener {
		private final Bitmap[] mResults;
		private final int mIndex;
		private final int[] mCalls;

		Result(Bitmap[] results, int index, int[] calls) {
			mResults = results;
			mIndex = index;
			mCalls = calls;
		}

		@Override
		public void onDownloadImageFinish(Bitmap image) {
			mResults[mIndex] = image;
			mCalls[0]++;
		}

		@Override
		public void onImageFromCache(Bitmap image) {
		}
	}

	@Test
	public void balloonShowsItsItemAndCloses() {
		OverlayItem item = new OverlayItem("Paris Opéra", null);
		BalloonOverlayView<OverlayItem> balloon = new BalloonOverlayView<OverlayItem>(RuntimeEnvironment.getApplication(), 0) {
			{
				// The instance initializer passes the item to setData as the balloon is built; the
				// item has a null snippet, hence the hidden snippet view.
				setData(item);
			}
		};
		TextView title = (TextView) balloon.findViewById(R.id.balloon_item_title);
		assertEquals("Paris Opéra", title.getText().toString());
		assertEquals(View.GONE, balloon.findViewById(R.id.balloon_item_snippet).getVisibility());
		balloon.findViewById(R.id.close_img_button).performClick();
		// The close button hides the balloon, so its title is no longer shown.
		assertFalse(title.isShown());
	}

	@Test
	public void twitterDialogCountsALinkAsItsShortLinkAgainstTheLimit() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A token and secret stored in TeldatecTwitter's preferences let Tweet open the message
		// dialog with the text it was given.
		activity.getSharedPreferences("TeldatecTwitter", Activity.MODE_PRIVATE).edit()
				.putString("twitterToken", "jeton").putString("twitterTokenSecret", "secret").commit();
		TeldatecTwitter.Tweet("Nouveautés", activity);
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText message = (EditText) dialog.findViewById(R.id.twitter_message);
		assertEquals("Nouveautés", message.getText().toString());

		String link = "http://localhost/une/adresse/bien/plus/longue/que/le/lien/court/qui/la/remplace.html";
		// 100 characters, a space and an 84-character link make 185 as typed, yet the button stays
		// enabled, so the link counts at a shorter length.
		message.setText("x".repeat(100) + " " + link);
		assertTrue(dialog.findViewById(R.id.twitter_confirm_button).isEnabled());
		// 141 plain characters, with no link to shorten, disable the button.
		message.setText("x".repeat(141));
		assertFalse(dialog.findViewById(R.id.twitter_confirm_button).isEnabled());
	}

	@Test
	public void twitterPostThatFailsIsToldOnceThenTheAccountCanBeLeft() {
		// twitter4j's own setting: every Twitter call goes through a proxy that refuses at once
		System.setProperty("twitter4j.http.proxyHost", "127.0.0.1");
		System.setProperty("twitter4j.http.proxyPort", "1");
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			activity.getSharedPreferences("TeldatecTwitter", Activity.MODE_PRIVATE).edit()
					.putString("twitterToken", "jeton").putString("twitterTokenSecret", "secret").commit();
			// init gives the library a key, a secret and a callback URL, so the post goes to
			// twitter4j and through the refusing proxy.
			TeldatecTwitter.init("cle", "secret", "oauth://gl_android");
			TeldatecTwitter.Tweet("Nouveautés", activity);
			AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
			Dialog dialog = ShadowDialog.getLatestDialog();
			View confirm = dialog.findViewById(R.id.twitter_confirm_button);
			tap(confirm);
			// A second tap while the first post is still failing must not add a second error
			// toast.
			tap(confirm);
			assertTrue(AppHost.waitFor(() -> ShadowToast.shownToastCount() > 0, 10000));
			// The condition is never true, so this only waits 500 ms for a late second toast to
			// appear.
			AppHost.waitFor(() -> false, 500);
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals("Erreur pendant la mise à jour de votre statut.", ShadowToast.getTextOfLatestToast());
			// After the error the dialog is closed, and disconnecting still leaves the account
			// disconnected.
			assertFalse(dialog.isShowing());

			TeldatecTwitter.disconnect();
			assertFalse(TeldatecTwitter.isConnected());
		} finally {
			System.clearProperty("twitter4j.http.proxyHost");
			System.clearProperty("twitter4j.http.proxyPort");
		}
	}

	/** A finger's tap on the view, then the main thread's turn. */
	private static void tap(View view) {
		// Down and up at the same point, 50 ms apart, go through the view's touch handling as a
		// real tap would; idling then runs anything the tap posted.
		long at = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void plistKeepsEachDictsStringsAndIntegers() {
		// Two dicts: the first mixes a string, an integer and a boolean <true/>, the second holds
		// a single string.
		String plist = "<plist><array><dict><key>nom</key><string>Aide</string><key>page</key><integer>3</integer>"
				+ "<key>actif</key><true/></dict><dict><key>nom</key><string>Plan</string></dict></array></plist>";
		XMLPropertyListConfiguration configuration = new XMLPropertyListConfiguration(
				new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)));
		assertEquals(2, configuration.mPlistList.size());
		// The integer value comes back as the number 3, not as a string.
		assertEquals(3, configuration.mPlistList.get(0).get("page"));
		// The boolean entry is not kept at all.
		assertFalse(configuration.mPlistList.get(0).containsKey("actif"));
		assertEquals("Plan", configuration.mPlistList.get(1).get("nom"));
	}

	@Test
	public void fileNameOfAUrlAndStoreNewsLinkAreTakenApart() {
		// The %20 in the URL becomes a space in the file name.
		assertEquals("page 1.png", FileFromUrl.getFileName("http://localhost/catalogue/page%201.png"));
		// The content is split at the lire_la_suite div: the text before it, then the link's href.
		String[] news = Utils.parseStoreNewsContent("Soldes<div class=\"lire_la_suite\"><a href=\"http://localhost/n/1\" >&#62; Lire la suite</a></div>");
		assertEquals("Soldes", news[0]);
		assertEquals("http://localhost/n/1", news[1]);
		// With no such div, the link slot is null.
		assertNull(Utils.parseStoreNewsContent("<![CDATA[Nocturne]]>")[1]);
	}
}
