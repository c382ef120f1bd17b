/*
 * Builds a tracking string from a name and optional parameters, adds a locale suffix, logs it, and
 * passes it to EA_collector.data on a background AsyncTask. Any exception from that call is caught
 * and logged, so callers are never interrupted by a tracking failure.
 */
package com.zalletra.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.minozo.EA_collector;

import java.util.ArrayList;
import java.util.Arrays;

public class Tracker {

    protected static final String TAG = "Tracker";

    public static void trackIt(final Context context, final String trackString) {
        final String localizedString = getLocale(trackString);

        Log.d(TAG, localizedString);

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Sends a two-element list, the key "path" followed by the localized string.
                    EA_collector.data(context, new ArrayList<>(Arrays.asList("path", localizedString)), false);
                } catch (Exception e) {
                    Log.e(TAG, "trackIt", e);
                }
                return null;
            }
        };
        asyncTask.execute();
    }

    /**
     * Each parameter adds "-param", and another "-" joins it to trackString: "home" with ["a","b"]
     * gives "home--a-b", then "home--a-b-fr"; an empty list gives "home--fr".
     */
    public static void trackIt(final Context context, final String trackString, final ArrayList<String> parameters) {
        String stringPart = "";

        for (String param : parameters) {
            stringPart += "-" + param;
        }
        final String localizedString = getLocale(trackString + "-" + stringPart);

        Log.d(TAG, localizedString);

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    EA_collector.data(context, new ArrayList<>(Arrays.asList("path", localizedString)), false);
                } catch (Exception e) {
                    Log.e(TAG, "trackIt", e);
                }
                return null;
            }
        };
        asyncTask.execute();
    }

    public static String getLocale(String localizedString) {
        // locale is always French
        String locale = "fr";

        // Appends the suffix with a dash, e.g. "home" becomes "home-fr".
        return localizedString + "-" + locale;
    }
}
