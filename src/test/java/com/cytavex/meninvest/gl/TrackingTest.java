/*
 * Checks that Tracker hits reach the local server's collector endpoint. The label must arrive
 * intact, a missing collector host asset must not throw, and hits made offline or while the server
 * is stopped must be queued in url.xml under the files directory and replayed before newer hits.
 * Connectivity is switched through ShadowConnectivityManager, and hits() picks from sServer's
 * recorded requests those whose urlp decodes to a label, so these tests need the server started in
 * ServerTest.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.minozo.EA_collector;
import com.zalletra.tasks.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

/** Tracker hits reach the collector; offline ones wait in url.xml and are sent once back online. */
public class TrackingTest extends ServerTest {

	/**
	 * The Robolectric application of the current test.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	/** A device has an ANDROID_ID, the host here has none. */
	@Before
	public void giveTheDeviceItsId() {
		// A fixed value lets the hits be checked for it in their euidl parameter.
		Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	@Test
	public void trackedLabelReachesTheCollectorWholeWithItsAmpersandAndEquals() {
		Tracker.trackIt(mApp, "EShop-Clic-Mode & Accessoires=Soldes");

		// The label reaches urlp with "-fr" appended, and its & and = decode back intact; sending
		// is asynchronous, hence the 10 s poll.
		assertTrue(AppHost.waitFor(() -> hits("EShop-Clic-Mode & Accessoires=Soldes-fr").size() == 1, 10000));
		// euidl carries the ANDROID_ID set before the test.
		assertTrue(hits("EShop-Clic-Mode & Accessoires=Soldes-fr").get(0).contains("&euidl=a1b2c3d4e5f60718&"));
	}

	@Test
	public void hitWithoutTheCollectorHostAssetIsLostWithoutThrowing() {
		// The wrapper's fresh AssetManager holds no assets, so the collector host asset cannot be
		// found.
		Context noAssets = new ContextWrapper(mApp) {
			@Override
			public AssetManager getAssets() {
				return new AssetManager();
			}
		};
		// The test passes as long as data returns without throwing.
		EA_collector.data(noAssets, new ArrayList<String>(Arrays.asList("path", "Sans hote")), false);
	}

	@Test
	public void offlineHitIsQueuedInUrlXmlAndSentOnceBackOnline() {
		ConnectivityManager manager = mApp.getSystemService(ConnectivityManager.class);
		// Keeps the current network so it can be restored to come back online.
		NetworkInfo network = manager.getActiveNetworkInfo();
		ShadowConnectivityManager connectivity = shadowOf(manager);
		File queue = new File(mApp.getFilesDir(), "url.xml");
		// No active network means offline.
		connectivity.setActiveNetworkInfo(null);
		Tracker.trackIt(mApp, "Hors ligne");
		assertTrue(AppHost.waitFor(queue::exists, 10000));
		// The queued hit has not reached the collector.
		assertTrue(hits("Hors ligne-fr").isEmpty());

		connectivity.setActiveNetworkInfo(network);
		// A new online hit makes the queue replay.
		Tracker.trackIt(mApp, "En ligne");

		assertTrue(AppHost.waitFor(() -> hits("En ligne-fr").size() == 1, 10000));
		List<String> offline = hits("Hors ligne-fr");
		assertEquals(1, offline.size());
		// The replayed hit ends with an ereplay-time parameter of digits.
		assertTrue(offline.get(0), offline.get(0).matches(".*&ereplay-time=\\d+$"));
		List<String> all = sServer.recorded("collector");
		// indexOf positions in the recorded list show that the replay came before the new hit.
		assertTrue(all.indexOf(offline.get(0)) < all.indexOf(hits("En ligne-fr").get(0)));
		// The queue file is deleted once replayed.
		assertFalse(queue.exists());
	}

	@Test
	public void storedHitsThatTheCollectorMissesAreKeptForTheNextReplay() throws Exception {
		ConnectivityManager manager = mApp.getSystemService(ConnectivityManager.class);
		NetworkInfo network = manager.getActiveNetworkInfo();
		ShadowConnectivityManager connectivity = shadowOf(manager);
		File queue = new File(mApp.getFilesDir(), "url.xml");
		connectivity.setActiveNetworkInfo(null);
		Tracker.trackIt(mApp, "Attente hors ligne");
		assertTrue(AppHost.waitFor(queue::exists, 10000));

		connectivity.setActiveNetworkInfo(network);
		int port = sServer.getPort();
		// With the server stopped, the app is online but the collector is unreachable.
		sServer.stop();
		Tracker.trackIt(mApp, "Collecteur absent");
		// The failed hit is added to url.xml with its label URL-encoded, a space as %20.
		boolean kept = AppHost.waitFor(() -> queue.exists() && Files.readString(queue.toPath()).contains("Collecteur%20absent"), 10000);
		// Restarts on the same port before the assertion, so a failure here doesn't leave later
		// tests without a server.
		sServer = LocalServer.start(new File("stubs/server/data"), port);
		assertTrue(kept);

		Tracker.trackIt(mApp, "Collecteur revenu");
		// The next hit replays both stored ones, each sent exactly once, and empties the queue.
		assertTrue(AppHost.waitFor(() -> hits("Collecteur revenu-fr").size() == 1, 10000));
		assertEquals(1, hits("Attente hors ligne-fr").size());
		assertEquals(1, hits("Collecteur absent-fr").size());
		assertFalse(queue.exists());
	}

	/** The collector hits whose urlp parameter is the label. */
	private static List<String> hits(String label) {
		List<String> found = new ArrayList<String>();
		for (String hit : sServer.recorded("collector")) {
			// Takes the query after '?'; with no '?', indexOf gives -1 and substring(0) is the
			// whole hit.
			for (String param : hit.substring(hit.indexOf('?') + 1).split("&")) {
				// substring(5) skips "urlp=" before URL decoding the value.
				if (param.startsWith("urlp=") && URLDecoder.decode(param.substring(5), StandardCharsets.UTF_8).equals(label)) {
					found.add(hit);
				}
			}
		}
		return found;
	}
}
