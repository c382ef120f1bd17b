/*
 * Floor type whose cursor-built instances come only through fromCursor, with the row read by the
 * parent constructor.
 */
package com.zalletra.data.objects.concreteFiles;

import android.database.Cursor;

import com.zalletra.data.objects.abstractFiles.AbstractFloor;

public class Floor extends AbstractFloor {

	public Floor() {
	}

	public Floor(String mapURL_EN, int mapUpdatedAt_EN, String mapURL_FR, int mapUpdatedAt_FR, int number, String title_EN, String title_FR) {
		super(mapURL_EN, mapUpdatedAt_EN, mapURL_FR, mapUpdatedAt_FR, number, title_EN, title_FR);
	}

	private Floor(Cursor c) {
		super(c);
	}

	public static Floor fromCursor(Cursor c) {
		// A null or empty cursor yields null.
		if (c != null && c.getCount() != 0) {
			return new Floor(c);
		}
		return null;
	}

}
