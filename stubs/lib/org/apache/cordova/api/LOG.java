// Stand-in for Apache Cordova 2.x's LOG, which is not served: only the members this app calls.
package org.apache.cordova.api;

import android.util.Log;

public class LOG {

	public static void d(String tag, String s) {
		// Always logs; Cordova's LOG.d checks its log level first.
		Log.d(tag, s);
	}
}
