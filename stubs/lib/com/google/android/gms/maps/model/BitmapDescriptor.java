// Stand-in for Google Play services maps, which is not served: an image for a marker, by resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
