/*
 * Concrete store type that adds a toString listing identifier, title, city, coordinates and
 * marker, plus a factory turning a cursor row into a store through the parent's cursor
 * constructor.
 */
package com.zalletra.data.objects.concreteFiles;

import android.database.Cursor;

import com.zalletra.data.objects.abstractFiles.AbstractStore;

public class StoreVotreMagasin extends AbstractStore {

	public StoreVotreMagasin() {
	}

	public StoreVotreMagasin(String code, String image, int imageUpdatedAt, String title, float latitude, float longitude, String infoDetails, String city) {
		super(code, image, imageUpdatedAt, title, latitude, longitude, infoDetails, city);

	}

	private StoreVotreMagasin(Cursor c) {
		super(c);
	}

	@Override
	public String toString() {
		return "Store [id=" + _id + ", name="
				+ title + ", ville=" + city
				+ ", latitudeKey=" + latitude + ", longitudeKey=" + longitude
				+ ", marker=" + marker + "]";
	}

	public static StoreVotreMagasin fromCursor(Cursor c) {
		// A null or empty cursor yields null; otherwise the parent reads the current row.
		if (c != null && c.getCount() != 0) {
			return new StoreVotreMagasin(c);
		}
		return null;
	}

}
