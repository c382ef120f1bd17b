// Stand-in for Google Play services maps, which is not served: only the members this app calls.
// Web Mercator between the camera of the map and its view (256 px tiles at zoom 0).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

	private final double mWorldSize;
	private final double mOffsetX;
	private final double mOffsetY;

	Projection(CameraPosition camera, int width, int height) {
		mWorldSize = 256 * Math.pow(2, camera.zoom);
		mOffsetX = worldX(camera.target.longitude) * mWorldSize - width / 2.0;
		mOffsetY = worldY(camera.target.latitude) * mWorldSize - height / 2.0;
	}

	/** Longitude to a fraction (0..1) of the world width. */
	static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Latitude to a fraction (0..1) of the world height. */
	static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round(worldX(location.longitude) * mWorldSize - mOffsetX),
				(int) Math.round(worldY(location.latitude) * mWorldSize - mOffsetY));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = (point.x + mOffsetX) / mWorldSize;
		double y = (point.y + mOffsetY) / mWorldSize;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new LatLng(latitude, x * 360 - 180);
	}
}
