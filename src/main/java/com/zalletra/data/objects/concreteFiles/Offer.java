/*
 * Offer type built from eleven values or, through fromCursor only, from a cursor row read by the
 * parent constructor.
 */
package com.zalletra.data.objects.concreteFiles;

import android.database.Cursor;

import com.zalletra.data.objects.abstractFiles.AbstractOffer;

public class Offer extends AbstractOffer {

	public Offer() {
	}

	public Offer(String contentDescription, String country, String endDate,
			String imageUrl, String legalMention, boolean personalised,
			String socialFacebookMessage, String socialFacebookUrl,
			String startDate, String title, String socialTwitterMessage) {
		// Passes every value to the parent unchanged and in the same order.
		super(contentDescription, country, endDate, imageUrl, legalMention, personalised, socialFacebookMessage,
				socialFacebookUrl, startDate, title, socialTwitterMessage);
	}

	private Offer(Cursor c) {
		super(c);
	}

	public static Offer fromCursor(Cursor c) {
		// A null or empty cursor yields null instead of an object.
		if (c != null && c.getCount() != 0) {
			return new Offer(c);
		}
		return null;
	}
}
