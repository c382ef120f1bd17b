// Stand-in for Google Maps v1's OverlayItem (Google APIs add-on), which is not served: only the members this app calls.
package com.google.android.maps;

public class OverlayItem {

	protected final String mTitle;
	protected final String mSnippet;

	/**
	 * There is no GeoPoint here; the library's constructor takes one before the title.
	 */
	public OverlayItem(String title, String snippet) {
		mTitle = title;
		mSnippet = snippet;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
