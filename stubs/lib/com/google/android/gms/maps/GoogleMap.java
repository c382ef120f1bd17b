// Stand-in for Google Play services maps, which is not served: only the members this app calls.
// A map that draws nothing: it keeps its markers, lines, camera and listeners, and reports the
// device's location to its listener while "my location" is on.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {

	private static final float MIN_ZOOM = 2;
	private static final float MAX_ZOOM = 21;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final SupportMapFragment mFragment;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnMyLocationChangeListener mOnMyLocationChangeListener;
	private InfoWindowAdapter mInfoWindowAdapter;
	private boolean mMyLocationEnabled;

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (mOnMyLocationChangeListener != null) {
				mOnMyLocationChangeListener.onMyLocationChange(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	GoogleMap(SupportMapFragment fragment) {
		mFragment = fragment;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		mPolylines.add(polyline);
		return polyline;
	}

	/**
	 * This listener and the info window adapter are only stored: nothing here ever calls them,
	 * whereas the library calls them when a marker is tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		mOnMyLocationChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	/**
	 * Updates come from every enabled LocationManager provider, at every change, rather than from
	 * the library's own location source, and nothing is drawn.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == mMyLocationEnabled) {
			return;
		}
		mMyLocationEnabled = enabled;
		Context context = mFragment.getActivity();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (enabled) {
			for (String provider : manager.getProviders(true)) {
				manager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
			}
		} else {
			manager.removeUpdates(mLocationListener);
		}
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public Projection getProjection() {
		return new Projection(mCamera, getWidth(), getHeight());
	}

	public void moveCamera(CameraUpdate update) {
		// Before layout the library throws IllegalStateException for bounds; here width and height
		// floor at 1 px, so scale becomes tiny, its log is negative, and the zoom clamps to
		// MIN_ZOOM 2.
		if (update.mBounds != null) {
			mCamera = fit(update.mBounds, update.mPadding);
		} else {
			mCamera = new CameraPosition(update.mTarget, Float.isNaN(update.mZoom) ? mCamera.zoom : clamp(update.mZoom));
		}
	}

	/** Nothing is drawn, so the camera moves at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** The camera centred on the bounds, at the greatest zoom that shows them within the padding. */
	private CameraPosition fit(LatLngBounds bounds, int padding) {
		double west = Projection.worldX(bounds.southwest.longitude);
		double east = Projection.worldX(bounds.northeast.longitude);
		double north = Projection.worldY(bounds.northeast.latitude);
		double south = Projection.worldY(bounds.southwest.latitude);
		double width = Math.max(1, getWidth() - 2 * padding);
		double height = Math.max(1, getHeight() - 2 * padding);
		double scale = Math.min(width / (256 * (east - west)), height / (256 * (south - north)));
		float zoom = clamp((float) (Math.log(scale) / Math.log(2)));
		double centreY = (north + south) / 2;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centreY))));
		return new CameraPosition(new LatLng(latitude, (west + east) / 2 * 360 - 180), zoom);
	}

	private static float clamp(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	private int getWidth() {
		View view = mFragment.getView();
		return view == null ? 0 : view.getWidth();
	}

	private int getHeight() {
		View view = mFragment.getView();
		return view == null ? 0 : view.getHeight();
	}
}
