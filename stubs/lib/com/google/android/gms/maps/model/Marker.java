// Stand-in for Google Play services maps, which is not served: only the members this app calls.
// A marker kept by the map (nothing is drawn).
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;
	private BitmapDescriptor mIcon;

	public Marker(MarkerOptions options) {
		mPosition = options.mPosition;
		mTitle = options.mTitle;
		mSnippet = options.mSnippet;
		mIcon = options.mIcon;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}

	/**
	 * Always true in this stub; the library reports the visibility last set.
	 */
	public boolean isVisible() {
		return true;
	}
}
