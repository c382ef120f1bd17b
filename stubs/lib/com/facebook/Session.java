// Stand-in for the Facebook SDK's Session, which is not served: only the members this app calls.
// Nobody can sign in here, so there is never an active session.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();

	public static Session getActiveSession() {
		return null;
	}

	/**
	 * Callbacks are stored but never called, unlike the SDK, which calls them on each state
	 * change.
	 */
	public void addCallback(StatusCallback callback) {
		mCallbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	public boolean isOpened() {
		return false;
	}
}
