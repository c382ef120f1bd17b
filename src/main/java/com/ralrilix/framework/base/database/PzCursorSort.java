/*
 * Joins the array elements with single spaces, e.g. { "_id", "DESC" } becomes "_id DESC"; neither
 * the element count nor the direction is checked.
 */
package com.ralrilix.framework.base.database;

import android.text.TextUtils;

/**
 * A sort on one column. generateString() gives the ORDER BY text without the keyword.
 */
public class PzCursorSort {

	private String[] mColumnAndDirection;

	/**
	 * @param columnAndDirection e.g. { "_id", "ASC" }
	 */
	public PzCursorSort(String[] columnAndDirection) {
		mColumnAndDirection = columnAndDirection;
	}

	public String generateString() {
		return TextUtils.join(" ", mColumnAndDirection);
	}
}
