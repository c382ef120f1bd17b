package com.cytavex.meninvest.gl;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import localserver.LocalServer;

/**
 * Tests that reach the app's servers: the local replacement server runs on its sample data at the
 * address of the app's server setting (localhost:8080), unless gl.server names a running one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static LocalServer sServer;

	@BeforeClass
	public static void startServer() throws Exception {
		if (sServer == null && System.getProperty("gl.server") == null) {
			sServer = LocalServer.start(new File("stubs/server/data"), 8080);
		}
	}
}
