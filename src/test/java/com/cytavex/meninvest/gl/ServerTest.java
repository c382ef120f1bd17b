package com.cytavex.meninvest.gl;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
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

	protected static LocalServer sServer;
	private static boolean sStarted;

	@BeforeClass
	public static void startServer() throws Exception {
		if (!sStarted) {
			sStarted = true;
			try {
				sServer = LocalServer.start(new File("stubs/server/data"),
						new URL(System.getProperty("gl.server", "http://localhost:8080")).getPort());
			} catch (BindException alreadyRunning) {
				sServer = null;
			}
		}
	}
}
