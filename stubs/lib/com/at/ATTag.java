// Stand-in for the AT Internet (Xiti) tag library, which is not served: only the members this app calls.
// It keeps the site settings; nothing is sent anywhere.
package com.at;

import android.content.Context;

public class ATTag {

	static String sSubdomain;
	static String sSiteId;

	public static void init(Context context, String subdomain, String siteId) {
		sSubdomain = subdomain;
		sSiteId = siteId;
	}
}
