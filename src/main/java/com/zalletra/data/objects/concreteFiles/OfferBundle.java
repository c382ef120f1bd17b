/*
 * OfferBundle type whose cursor-built instances come only through fromCursor, with the parent
 * reading the row.
 */
package com.zalletra.data.objects.concreteFiles;

import android.database.Cursor;

import com.zalletra.data.objects.abstractFiles.AbstractOfferBundle;

public class OfferBundle extends AbstractOfferBundle {

	public OfferBundle() {
	}

	public OfferBundle(String country, String image, String name,
			String offerBundleDescription) {
		super(country, image, name, offerBundleDescription);
	}

	private OfferBundle(Cursor c) {
		super(c);
	}

	public static OfferBundle fromCursor(Cursor c) {
		// A null or empty cursor yields null.
		if (c != null && c.getCount() != 0) {
			return new OfferBundle(c);
		}
		return null;
	}

}
