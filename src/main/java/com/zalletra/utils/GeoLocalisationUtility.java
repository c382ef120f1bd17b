/*
 * Computes the great-circle distance on a spherical Earth of radius 6371 km.
 */
package com.zalletra.utils;

public class GeoLocalisationUtility {

	private static final double RAYON_TERRE_METRES = 6371000d;

	/**
	 * Distance à vol d'oiseau (formule de haversine), en mètres.
	 */
	public static double countDistance(double lat1, double lng1, double lat2, double lng2) {
		// Inputs are in degrees: one degree of latitude along a meridian gives a ≈ 7.6e-5 and
		// about 111195 m.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return RAYON_TERRE_METRES * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
