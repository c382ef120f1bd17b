/*
 * Looks up a single cookie value for a URL in the WebView cookie store by splitting the cookie
 * string on semicolons.
 */
package com.zalletra.common.tools;

import android.webkit.CookieManager;

public class CookieTools {

	/**
	 * @return la valeur du cookie cookieName pour siteUrl, null s'il est absent
	 */
	public static String getCookie(String siteUrl, String cookieName) {
		String cookies = CookieManager.getInstance().getCookie(siteUrl);
		if (cookies == null) {
			return null;
		}
		// "a=b; c=d"
		for (String cookie : cookies.split(";")) {
			// index > 0 skips segments with no '=' or an empty name. The value is everything after
			// the first '=', so " c=d=e" yields "d=e".
			int index = cookie.indexOf('=');
			if (index > 0 && cookie.substring(0, index).trim().equals(cookieName)) {
				return cookie.substring(index + 1).trim();
			}
		}
		return null;
	}
}
