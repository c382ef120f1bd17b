/*
 * Wraps android.util.Log behind static on/off switches, one per level, so callers can silence
 * debug, error, verbose or warning output at run time. Every method drops a null message instead
 * of passing it on. Overloads without a tag use APPLICATION_NAME, or "MyApplication" while that
 * field is null, so setting it once gives all tagless output a common tag. The cursor and platform
 * helpers go through the tagless d(), so they print only while LOG_DEBUG_ENABLED is true.
 */
package com.zalletra.common.utile;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ralrilix.framework.utils.PzAndroidSystem;

public class PLog {

	public static final String TAG_DEBUG = "DEBUG";

	public static final String TAG_NETWORK = "Network";
	public static final String TAG_DB = "Database";
	public static final String TAG_GCM = "GCM";

	/**
	 * Public and non-final, so any code can turn a level off at run time; all four start enabled.
	 */
	public static boolean LOG_DEBUG_ENABLED = true;
	public static boolean LOG_ERROR_ENABLED = true;
	public static boolean LOG_VERBOSE_ENABLED = true;
	public static boolean LOG_WARNING_ENABLED = true;

	/**
	 * Tag for the single-argument overloads; while null they log under "MyApplication".
	 */
	public static String APPLICATION_NAME = null;

	public static void d(String tag, String msg) {

		if (LOG_DEBUG_ENABLED && msg != null)
			Log.d(tag, msg);

	}

	public static void d(String tag, String msg, Throwable e) {

		if (LOG_DEBUG_ENABLED && msg != null)
			Log.d(tag, msg, e);
	}

	public static void e(String tag, String msg) {

		if (LOG_ERROR_ENABLED && msg != null)
			Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable throwable) {

		if (LOG_ERROR_ENABLED && msg != null)
			Log.e(tag, msg, throwable);

	}

	public static void d(String msg) {
		if (LOG_DEBUG_ENABLED && msg != null)
			Log.d(APPLICATION_NAME != null ? APPLICATION_NAME : "MyApplication",
					msg);
	}

	public static void e(String msg) {
		if (LOG_ERROR_ENABLED && msg != null)
			Log.e(APPLICATION_NAME != null ? APPLICATION_NAME : "MyApplication",
					msg);
	}

	public static void w(String msg) {
		if (LOG_WARNING_ENABLED && msg != null)
			Log.w(APPLICATION_NAME != null ? APPLICATION_NAME : "MyApplication",
					msg);
	}

	public static void v(String msg) {
		if (LOG_VERBOSE_ENABLED && msg != null)
			Log.v(APPLICATION_NAME != null ? APPLICATION_NAME : "MyApplication",
					msg);
	}

	public static void v(String tag, String msg) {
		if (LOG_VERBOSE_ENABLED && msg != null)
			Log.v(tag, msg);
	}

	/**
	 * Prints the row at the cursor's current position as one debug line per column, "-->
	 * name:value"; the caller must already have the cursor on a valid row, and this method does
	 * not move it.
	 */
	public static void logCursorRow(Cursor c) {
		d("Row " + c.getPosition() + ":");

		for (String s : c.getColumnNames())
			d("--> " + s + ":" + c.getString(c.getColumnIndex(s)));
	}

	/**
	 * Walks every row from the first, so afterwards the cursor sits past the last row; a null or
	 * empty cursor logs nothing.
	 */
	public static void logFullCursor(Cursor c) {

		if (c == null)
			return;

		if (c.moveToFirst()) {
			do {
				logCursorRow(c);
			} while (c.moveToNext());
		}
	}

	/**
	 * Logs device and app details from PzAndroidSystem as debug lines; string concatenation turns
	 * a null value into the text "null".
	 */
	public static void logPlatformProperties(Context context) {

		d("Platform properties:");

		d("--> UDID: " + PzAndroidSystem.getAndroidUdid(context));
		d("--> UDID generated: "
				+ PzAndroidSystem.getAndroidUdidGenerated(context));
		d("--> Android version: " + PzAndroidSystem.getAndroidVersionName());
		d("--> Application version: "
				+ PzAndroidSystem.getApplicationVersion(context));
		d("--> Manufacturer: " + PzAndroidSystem.getManufacturer());
		d("--> Phone model: " + PzAndroidSystem.getPhoneModel());
		d("--> User agent: " + PzAndroidSystem.getUserAgent(context));
		d("--> Locale: " + PzAndroidSystem.getLocale());
	}
}
