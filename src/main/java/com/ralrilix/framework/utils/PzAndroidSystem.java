/*
 * Static readers of device and app facts from Settings.Secure, Build, PackageManager, WebSettings
 * and the default Locale, plus one installation identifier kept in private SharedPreferences.
 */
package com.ralrilix.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

import java.util.Locale;
import java.util.UUID;

/**
 * Device, system and application information.
 */
public class PzAndroidSystem {

	private static final String PREFS_NAME = "PzAndroidSystem";
	private static final String PREF_UDID = "udid";

	public static String getAndroidUdid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * An identifier generated once and kept for the whole installation.
	 */
	public static String getAndroidUdidGenerated(Context context) {
		// The preferences file and key are private to this app, so the value lasts until the app's
		// data is cleared or the app is removed.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String udid = prefs.getString(PREF_UDID, null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			// commit() writes synchronously, so a second call right after returns the same value.
			prefs.edit().putString(PREF_UDID, udid).commit();
		}
		return udid;
	}

	public static String getAndroidVersionName() {
		return Build.VERSION.RELEASE;
	}

	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The versionName of the application, null if it cannot be read.
	 */
	public static String getApplicationVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getUserAgent(Context context) {
		// WebSettings.getDefaultUserAgent exists from API level 17 only.
		return WebSettings.getDefaultUserAgent(context);
	}

	public static String getLocale() {
		// Locale.toString gives forms such as "fr_FR", or "en" when there is no country.
		return Locale.getDefault().toString();
	}
}
