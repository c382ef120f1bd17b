/*
 * Tests the videos screen against the server's video search: the three sample videos newest first,
 * thumbnail size by screen density, the thumbnail kept right when a row view is reused, the play
 * links, an offline refresh from the home carousel and the offline alert. Screens are opened and
 * connectivity switched through CarnetModeTest's helpers, and openList waits until the list holds
 * the three videos. There is no @Before here, so ServerTest's newProcess still runs before each
 * test.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalletra.bean.VideoInit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The videos screen from the sliding menu, against the server's video search and its sample videos. */
public class VideosTest extends ServerTest {

	@Test
	public void menuShowsTheServerVideosNewestFirstWithThumbnailTitleAndDate() {
		ListView list = openList();
		// Each row is built afresh from the adapter, in the served order.
		assertEquals("La vitrine de Noël", rowText(list, 0, R.id.video_titre));
		// The date is prefixed with "Publié le " and shown as served.
		assertEquals("Publié le 2026-11-30", rowText(list, 0, R.id.video_date));
		assertEquals("Trois façons de nouer un foulard", rowText(list, 1, R.id.video_titre));
		assertEquals("Les coulisses du défilé", rowText(list, 2, R.id.video_titre));
		// At the default density (1.0) the "default" thumbnail of the search is shown.
		assertTrue(((VideoInit) list.getItemAtPosition(0)).getThumbUrl().contains("/resizer/120x90?source="));
		View row = list.getChildAt(0);
		// The thumbnail loads asynchronously, so this polls until the image is set and the play
		// button shows.
		assertTrue(AppHost.waitFor(() -> ((ImageView) row.findViewById(R.id.video_image)).getDrawable() != null
				&& row.findViewById(R.id.video_btn_play).getVisibility() == View.VISIBLE, 5000));
	}

	@Test
	public void aRowReusedBeforeItsThumbnailArrivesKeepsTheThumbnailOfItsNewVideo() {
		ListView list = openList();
		View row = list.getChildAt(0);
		ImageView image = (ImageView) row.findViewById(R.id.video_image);
		assertTrue(AppHost.waitFor(() -> image.getDrawable() != null, 5000));
		// the next video's thumbnail is in memory, as the screen's image options keep it once shown
		Bitmap[] kept = new Bitmap[1];
		// Loading through ImageLoader with in-memory caching puts the second video's thumbnail in
		// the memory cache.
		ImageLoader.getInstance().loadImage(((VideoInit) list.getItemAtPosition(1)).getThumbUrl(),
				new DisplayImageOptions.Builder().cacheInMemory().build(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
						kept[0] = bitmap;
					}
				});
		assertTrue(AppHost.waitFor(() -> kept[0] != null, 5000));
		// the row shows its video again, then is reused for the next one before that thumbnail arrives
		list.getAdapter().getView(0, row, list);
		list.getAdapter().getView(1, row, list);
		// assertSame checks that the very bitmap from the memory cache is shown at once.
		assertSame(kept[0], ((BitmapDrawable) image.getDrawable()).getBitmap());
		// A waitFor that stays false for 3 s shows no later load replaced the image.
		assertFalse(AppHost.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != kept[0], 3000));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void aHighDensityScreenTakesTheMediumThumbnail() {
		ListView list = openList();
		assertTrue(((VideoInit) list.getItemAtPosition(0)).getThumbUrl().contains("/resizer/320x180?source="));
	}

	@Test
	public void playButtonAndRowOpenTheVideoLink() {
		ListView list = openList();
		View row = list.getChildAt(0);
		assertTrue(AppHost.waitFor(() -> row.findViewById(R.id.video_btn_play).getVisibility() == View.VISIBLE, 5000));
		// The play button and the row area both start ACTION_VIEW on the same video link.
		row.findViewById(R.id.video_btn_play).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://www.youtube.com/watch?v=vid0002", play.getDataString());
		row.findViewById(R.id.rl_videos).performClick();
		assertEquals("http://www.youtube.com/watch?v=vid0002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void refreshLoadsTheVideosOfAScreenOpenedOfflineFromTheHomeCarousel() {
		Activity home = AppHost.launch().get(1);
		// Offline before opening: the screen shows a toast and an empty list.
		CarnetModeTest.setOnline(false);
		Activity videos = CarnetModeTest.fromInterstitial(home, "video");
		assertEquals("Activez votre connexion internet pour accéder à cette page.", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) videos.findViewById(R.id.videos_listView);
		assertEquals(0, list.getCount());

		CarnetModeTest.setOnline(true);
		// The refresh button is found by its "Actualiser" text in the content view.
		CarnetModeTest.withText(videos.findViewById(android.R.id.content), "Actualiser").performClick();
		// Back online, the refresh loads the three videos.
		assertTrue(AppHost.waitFor(() -> list.getCount() == 3, 5000));
	}

	@Test
	public void offlineTheRowShowsAnAlertInsteadOfTheVideo() {
		ListView list = openList();
		CarnetModeTest.setOnline(false);
		// Offline, a row click shows an alert and starts no activity.
		list.getChildAt(0).findViewById(R.id.rl_videos).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Attention", shadowOf(alert).getTitle().toString());
		assertEquals("Activez votre connexion internet pour accéder à ce contenu.", shadowOf(alert).getMessage().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The videos opened from the menu, once the server's list shows. */
	private static ListView openList() {
		// The screen is opened from its menu entry on the home screen.
		ListView list = (ListView) CarnetModeTest.openFromMenu(R.id.ivChild_videos).findViewById(R.id.videos_listView);
		assertTrue(AppHost.waitFor(() -> list.getCount() == 3, 5000));
		return list;
	}

	private static String rowText(ListView list, int row, int id) {
		// A null row makes the adapter build a fresh one for each call.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
