/*
 * Date helpers: a day-range test and a mm:ss formatter.
 */
package com.ralrilix.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PzDate {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final long DAY_MS = 24 * 60 * 60 * 1000;

	/**
	 * True when today is between both days (yyyy-MM-dd), both included. False if a date cannot be
	 * read.
	 */
	public static boolean isTodayBetweenDates(String startDate, String endDate) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		try {
			Date now = new Date();
			Date start = format.parse(startDate);
			Date end = format.parse(endDate);
			// Both days parse to midnight in the default time zone; adding DAY_MS to end makes the
			// end day count in full.
			return !now.before(start) && now.before(new Date(end.getTime() + DAY_MS));
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * @return the duration as "mm:ss"
	 */
	public static String convertMillisecToMinutesSeconds(int millis) {
		// Sub-second parts are dropped: 125900 ms gives 125 s, "02:05"; an hour gives "60:00",
		// since minutes are not capped.
		int seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
