/*
 * News type whose cursor-built instances come only through fromCursor, with the parent reading the
 * row.
 */
package com.zalletra.data.objects.concreteFiles;

import android.database.Cursor;

import com.zalletra.data.objects.abstractFiles.AbstractNews;

public class News extends AbstractNews {

	public News() {
	}

	public News(String code, String description, String date, String title) {
		super(code, description, date, title);
	}

	private News(Cursor c) {
		super(c);
	}

	public static News fromCursor(Cursor c) {
		// Null or empty cursor yields null.
		if (c != null && c.getCount() != 0) {
			return new News(c);
		}
		return null;
	}

}
