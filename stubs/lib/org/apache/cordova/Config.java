// Stand-in for Apache Cordova 2.x's Config, which is not served: only the members this app calls.
// There is no plugin and no URL white list here, so there is nothing to read.
package org.apache.cordova;

import android.app.Activity;

public class Config {

	public static void init(Activity activity) {
	}

	public static void init() {
	}
}
