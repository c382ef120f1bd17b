/*
 * ModeNews type whose cursor-built instances come only through fromCursor, with the parent reading
 * the row.
 */
package com.zalletra.data.objects.concreteFiles;

import android.database.Cursor;

import com.zalletra.data.objects.abstractFiles.AbstractModeNews;

public class ModeNews extends AbstractModeNews {

	public ModeNews() {
	}

	public ModeNews(String category, String description, String image, String title, String url) {
		super(category, description, image, title, url);
	}

	private ModeNews(Cursor c) {
		super(c);
	}

	public static ModeNews fromCursor(Cursor c) {
		// A null or empty cursor yields null.
		if (c != null && c.getCount() != 0) {
			return new ModeNews(c);
		}
		return null;
	}

}
