/*
 * Drives the app under Robolectric the way a device would. launch resolves the manifest's launcher
 * intent, and start builds the named activity through its whole setup lifecycle. follow then keeps
 * taking intents from the application's queue of started activities and builds each one aimed at
 * this package, until nothing new is queued for two seconds. waitFor is the pump the rest relies
 * on: it runs the paused main looper, checks a condition and polls for posts from other threads
 * until a deadline. describe flattens an activity's class name and visible texts into one string.
 */
package com.cytavex.meninvest.gl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part, as a device does it: Robolectric has created the manifest's application; this
 * starts the launcher activity of the manifest and follows the activities it starts.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Starts the launcher activity; returns the screens it went through, the one reached last. */
	public static List<Activity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Index 0 of the returned list is the launcher activity itself, which is why callers here
		// take index 1 as the first screen it leads to.
		return follow(start(intent));
	}

	/** Starts the activity of the intent as the system would. */
	public static Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start, postCreate, resume and visible, so the returned activity
			// is laid out and its resume work has run.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts each activity that the current one starts, until none is started for two seconds. */
	public static List<Activity> follow(Activity current) {
		Application app = RuntimeEnvironment.getApplication();
		List<Activity> screens = new ArrayList<Activity>();
		screens.add(current);
		// Each pass waits up to two seconds for a queued start, so callbacks that start the next
		// screen after a network answer still get followed; the last activity added is the one
		// reached.
		while (waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 2000)) {
			Intent next = shadowOf(app).getNextStartedActivity();
			// An intent with no explicit component, or one aimed at another package, ends the
			// chain without being built; it has already been taken off the queue, so a caller
			// cannot read it afterwards with getNextStartedActivity.
			if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
				break;
			}
			screens.add(start(next));
		}
		return screens;
	}

	/**
	 * Runs the main looper until the condition holds, taking each message as soon as a background
	 * thread posts it, as a device's main thread does (async-http 1.4.4 holds its callbacks by a
	 * weak reference until then).
	 */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		try {
			while (true) {
				// idle runs every message already due on the main looper before the condition is
				// checked.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return true;
				}
				// The deadline is checked only after the condition, so a condition that already
				// holds returns true even with a zero timeout, and waitFor(() -> false, n) simply
				// runs the looper for about n milliseconds.
				if (System.currentTimeMillis() > end) {
					return false;
				}
				((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(20);
			}
		} catch (Exception e) {
			// Callable.call may throw any checked exception; it is rethrown unchecked so the
			// lambdas passed in need no throws clauses.
			throw new IllegalStateException(e);
		}
	}

	/** The activity's class and the texts it shows. */
	public static String describe(Activity activity) {
		StringBuilder texts = new StringBuilder(activity.getClass().getName());
		collectTexts(activity.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// isShown is false when this view or any ancestor is not visible, so a hidden subtree is
		// skipped as a whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Texts go one per indented line after the class name, in depth-first view order;
			// empty text views add nothing.
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
