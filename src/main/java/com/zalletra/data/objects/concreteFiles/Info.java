/*
 * Info type whose cursor-built instances come only through fromCursor, with the row read by the
 * parent constructor.
 */
package com.zalletra.data.objects.concreteFiles;

import android.database.Cursor;

import com.zalletra.data.objects.abstractFiles.AbstractInfo;

public class Info extends AbstractInfo {

	public Info() {
	}

	public Info(String contentEN, String contentFR, String pictoUrl,
			int pictoUpdatedAt, String titleEN, String titleFR, int position) {
		super(contentEN, contentFR, pictoUrl, pictoUpdatedAt, titleEN, titleFR, position);
	}

	private Info(Cursor c) {
		super(c);
	}

	public static Info fromCursor(Cursor c) {
		// A null or empty cursor yields null.
		if (c != null && c.getCount() != 0) {
			return new Info(c);
		}
		return null;
	}

}
