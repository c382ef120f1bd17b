/*
 * Gives every server-backed test class one shared local server and a fresh app state for each
 * test. The first class to run starts the server once for the whole JVM on the port of the
 * gl.server URL, and later classes reuse it. Before each test, reflection clears the static fields
 * of the listed singleton classes whose type is that class itself, so no instance made under an
 * earlier test's Robolectric application stays in them.
 */
package com.cytavex.meninvest.gl;

import android.support.v4.content.LocalBroadcastManager;

import com.zalletra.bean.DataManager;
import com.zalletra.model.UserDAO;
import com.zalletra.ws.WsGetCatalogues;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.net.URL;

import localserver.LocalServer;

/**
 * Tests that reach the app's servers: the local replacement server runs on its sample data at the
 * address of the app's server setting (gl.server, localhost:8080 by default); where a server
 * already listens there (the README's start), that one is used.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	/**
	 * Stays null when another server already held the port; the tests then talk to that server.
	 */
	protected static LocalServer sServer;
	private static boolean sStarted;

	@BeforeClass
	public static void startServer() throws Exception {
		// sStarted is set before the attempt, so a failed bind is never retried by later classes.
		if (!sStarted) {
			sStarted = true;
			try {
				sServer = LocalServer.start(new File("stubs/server/data"),
						new URL(System.getProperty("gl.server", "http://localhost:8080")).getPort());
			} catch (BindException alreadyRunning) {
				// A BindException means something already listens on that port, so that server is
				// used instead.
				sServer = null;
			}
		}
	}

	/**
	 * Each test starts the app as a new process does: the app's singletons outlive a test under
	 * Robolectric and would keep the context of the first one.
	 */
	@Before
	public void newProcess() throws Exception {
		for (Class<?> c : new Class<?>[] { UserDAO.class, DataManager.class, WsGetCatalogues.class, LocalBroadcastManager.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Only fields typed exactly as their declaring class are cleared; other statics
				// keep their values.
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}
}
