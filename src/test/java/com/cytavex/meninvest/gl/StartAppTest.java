/*
 * Launches the app through AppHost, prints each screen it passes through and checks the exact
 * order of their activity classes.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalletra.activity.HomeActivity;
import com.zalletra.activity.SplashActivity;
import com.zalletra.activity.TutorialActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The README's start: the launcher goes through the splash screen to the home screen. */
public class StartAppTest extends ServerTest {

	@Test
	public void launcherGoesThroughSplashToHomeAndItsFirstRunTutorial() {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Activity screen : AppHost.launch()) {
			System.out.println("Screen: " + AppHost.describe(screen));
			classes.add(screen.getClass());
		}
		// List.equals compares position by position, so an extra, missing or reordered screen
		// fails the test.
		assertEquals(List.of(SplashActivity.class, HomeActivity.class, TutorialActivity.class), classes);
	}
}
