/*
 * Wraps android.util.Log so that each level can be switched off through a public static flag, and
 * null messages are dropped without logging. Calls without a tag use APPLICATION_NAME as the tag,
 * or "PzApplication" while it is null, so setting the name once changes the tag of every later
 * tagless call. The cursor helpers and the platform dump build their lines and pass them through
 * the tagless debug method, so they log nothing when debug logging is off.
 */
package com.ralrilix.framework.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class PzLog {

	/**
	 * All four levels start enabled, and these flags are shared process-wide, so clearing one
	 * silences that level for every caller.
	 */
	public static boolean LOG_DEBUG_ENABLED 			= true;
	public static boolean LOG_ERROR_ENABLED 			= true;
	public static boolean LOG_VERBOSE_ENABLED			= true;
	public static boolean LOG_WARNING_ENABLED			= true;
	
	// Name of the application used as tag in logcat
	public static String APPLICATION_NAME = null;
	
	// Types of messages
	public static final String TAG_DB 					= "Database";
	public static final String TAG_DEBUG 				= "DEBUG";
	public static final String TAG_GCM 					= "GCM";
	public static final String TAG_NETWORK 				= "Network";
	
	
	//---------------------------
	// Public functions
	//---------------------------
	
	public static void d(String tag, String message) {
		if (LOG_DEBUG_ENABLED && message != null) {
			Log.d(tag, message);
		}
	}
	
	public static void e(String tag, String message) {
		if (LOG_ERROR_ENABLED && message != null) {
			Log.e(tag, message);
		}
	}	
	
	
	public static void d(String message) {
		if (LOG_DEBUG_ENABLED && message != null) {
			Log.d((APPLICATION_NAME != null) ? APPLICATION_NAME : "PzApplication", message);
		}
	}
	
	public static void e(String message) {
		if (LOG_ERROR_ENABLED && message != null) {
			Log.e((APPLICATION_NAME != null) ? APPLICATION_NAME : "PzApplication", message);
		}
	}
	
	public static void w(String message) {
		if (LOG_WARNING_ENABLED && message != null) {
			Log.w((APPLICATION_NAME != null) ? APPLICATION_NAME : "PzApplication", message);
		}
	}
	
	public static void v(String message) {
		if (LOG_VERBOSE_ENABLED && message != null) {
			Log.v((APPLICATION_NAME != null) ? APPLICATION_NAME : "PzApplication", message);
		}
	}
	
	public static void v(String tag, String message) {
		if (LOG_VERBOSE_ENABLED && message != null) {
			Log.v(tag, message);
		}
	}	
	
	/**
	 * Reads the row at the cursor's current position, so the cursor must already be on a valid
	 * row; each column is read with getString.
	 */
	public static void logCursorRow(Cursor cursor) {
		PzLog.d("Row " + cursor.getPosition() + ":");
		for (String column : cursor.getColumnNames()) {
			PzLog.d("--> " + column + ":" + cursor.getString(cursor.getColumnIndex(column)));
		}
	}
	
	/**
	 * A null or empty cursor logs nothing. Afterwards the cursor is left past its last row, so
	 * callers must move it again before reading.
	 */
	public static void logFullCursor(Cursor cursor) {
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					logCursorRow(cursor);
				} while (cursor.moveToNext());
			}
		}
	}	
	
	public static void logPlatformProperties(Context context) {
		PzLog.d("Platform properties:");
		PzLog.d("--> UDID: " + PzAndroidSystem.getAndroidUdid(context));
		PzLog.d("--> UDID generated: " + PzAndroidSystem.getAndroidUdidGenerated(context));
		PzLog.d("--> Android version: " + PzAndroidSystem.getAndroidVersionName());
		PzLog.d("--> Application version: " + PzAndroidSystem.getApplicationVersion(context));
		PzLog.d("--> Manufacturer: " + PzAndroidSystem.getManufacturer());
		PzLog.d("--> Phone model: " + PzAndroidSystem.getPhoneModel());
		PzLog.d("--> User agent: " + PzAndroidSystem.getUserAgent(context));
		PzLog.d("--> Locale: " + PzAndroidSystem.getLocale());
	}

}
