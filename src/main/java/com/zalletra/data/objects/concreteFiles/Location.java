/*
 * Location type whose cursor-built instances come only through fromCursor, with the row read by
 * the parent constructor.
 */
package com.zalletra.data.objects.concreteFiles;

import android.database.Cursor;

import com.zalletra.data.objects.abstractFiles.AbstractLocation;

public class Location extends AbstractLocation {

	public Location() {
	}

	public Location(String brand, int brandID, String category_EN, String category_FR, int categoryID, int floor, String storeCode) {
		super(brand, brandID, category_EN, category_FR, categoryID, floor, storeCode);
	}

	private Location(Cursor c) {
		super(c);
	}

	public static Location fromCursor(Cursor c) {
		// A null or empty cursor yields null.
		if (c != null && c.getCount() != 0) {
			return new Location(c);
		}
		return null;
	}

}
