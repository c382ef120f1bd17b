/*
 * Reads the saved loyalty card from the private SharedPreferences file "FidelityCard"; nothing in
 * this class writes it.
 */
package com.zalletra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Carte de fidélité enregistrée sur l'appareil (préférences "FidelityCard").
 */
public class FidelityCardManager {

	private static final String PREFS = "FidelityCard";
	private static final String KEY_NUMBER = "number";
	private static final String KEY_TYPE = "type";

	/**
	 * @return le numéro de carte, null s'il n'y en a pas
	 */
	public static String getFidelityNumber(Context context) {
		return getPrefs(context).getString(KEY_NUMBER, null);
	}

	/**
	 * @return 0 carte de fidélité, 1 carte de crédit, autre : carte Visa
	 */
	public static int getFidelityType(Context context) {
		// With nothing saved, the default 0 comes back, which reads as a fidelity card; a non-int
		// value under the key makes getInt throw ClassCastException.
		return getPrefs(context).getInt(KEY_TYPE, 0);
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
