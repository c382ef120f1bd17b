/*
 * Collects column/value pairs in two parallel lists and turns them into SQL condition text.
 */
package com.ralrilix.framework.base.database;

import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Equality conditions joined by AND. generateString() gives the WHERE text without the keyword;
 * the queries take no selection args, so the values are written as escaped SQL literals.
 */
public class PzCursorFilter {

	private List<String> mColumns = new ArrayList<String>();
	private List<String> mValues = new ArrayList<String>();

	/**
	 * @param columnValuePairs column1, value1, column2, value2...
	 */
	public PzCursorFilter(String... columnValuePairs) {
		// Reads the arguments two at a time; an odd trailing column with no value is ignored, e.g.
		// ("a","1","b") gives only a = '1'.
		for (int i = 0; i + 1 < columnValuePairs.length; i += 2) {
			put(columnValuePairs[i], columnValuePairs[i + 1]);
		}
	}

	public void put(String column, String value) {
		mColumns.add(column);
		mValues.add(value);
	}

	public String generateString() {
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < mColumns.size(); i++) {
			if (i > 0) {
				where.append(" AND ");
			}
			where.append(mColumns.get(i));
			// Values are quoted by sqlEscapeString, columns are used as given: ("status","1") and
			// ("name",null) give status = '1' AND name IS NULL; no pairs give an empty string.
			String value = mValues.get(i);
			where.append(value == null ? " IS NULL" : " = " + DatabaseUtils.sqlEscapeString(value));
		}
		return where.toString();
	}
}
