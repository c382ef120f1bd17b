// Stand-in for Google Play services maps, which is not served: a line kept by the map (nothing is drawn).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<LatLng> mPoints;
	private final float mWidth;
	private final int mColor;

	public Polyline(PolylineOptions options) {
		mPoints = new ArrayList<LatLng>(options.mPoints);
		mWidth = options.mWidth;
		mColor = options.mColor;
	}
}
