/*
 * String helpers; removeLastCharacter turns "abc" into "ab".
 */
package com.ralrilix.framework.utils;

public class PzString {

	/**
	 * True for null, "" and the text "null".
	 */
	public static boolean isEmptyOrNullOrStringNull(String value) {
		// Only the exact lowercase text counts, so "NULL" or " " is not empty.
		return value == null || value.length() == 0 || value.equals("null");
	}

	/**
	 * "" stays "".
	 */
	public static String removeLastCharacter(String value) {
		return value.length() == 0 ? value : value.substring(0, value.length() - 1);
	}
}
