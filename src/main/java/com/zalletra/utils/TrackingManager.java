/*
 * Counts visits per store, category and brand in three separate private preference files, each
 * mapping an id string to an int count. The track methods increment a count, and the getters read
 * all entries back from the same file. getFavoriteStore returns the id with the highest count, and
 * the other two getters flatten each file into an "id,count" list.
 */
package com.zalletra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrilix.framework.utils.PzString;

import java.util.Set;

public class TrackingManager {

    private static final String FAVORITE_STORE_PREFS = "FAVORITE_STORE";
    private static final String CATEGORIES_PREFS = "CATEGORIES";
    private static final String BRANDS_PREFS = "BRANDS";

    // Store Map
    public static void trackStore(Context c, String storeID) {
        SharedPreferences prefs = c.getSharedPreferences(FAVORITE_STORE_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // A missing key reads as 0, so the first track of an id stores 1.
        edit.putInt(storeID, prefs.getInt(storeID, 0)+1);
        edit.commit();
    }

    // Category Map
    public static void trackCategories(Context c, String categoryID) {
        SharedPreferences prefs = c.getSharedPreferences(CATEGORIES_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(categoryID, prefs.getInt(categoryID, 0)+1);
        edit.commit();
    }

    // Brand Map
    public static void trackBrand(Context c, String brandID) {
        SharedPreferences prefs = c.getSharedPreferences(BRANDS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(brandID, prefs.getInt(brandID, 0)+1);
        edit.commit();
    }

    /**
     * With counts {"12":3, "7":5} the loop keeps "7" and returns 7. On a tie, the id met first in
     * the key set wins, and that order is not fixed.
     */
    public static int getFavoriteStore(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(FAVORITE_STORE_PREFS, Context.MODE_PRIVATE);
        Set<String> keys = prefs.getAll().keySet();
        int count, max = Integer.MIN_VALUE;
        String maxStoreId = "";
        for(String storeId:keys) {
            count = prefs.getInt(storeId, 0);
            if(count > max) {
                max = count;
                maxStoreId = storeId;
            }
        }
        // With no tracked store, maxStoreId stays as set above and goes to the PzString check
        // rather than to Integer.valueOf. A stored id that is not numeric makes valueOf throw
        // NumberFormatException.
        return (PzString.isEmptyOrNullOrStringNull(maxStoreId) ? 0 : Integer.valueOf(maxStoreId));
    }

    /**
     * Builds "id,count," for each entry, then drops the trailing comma. For example {"4":2, "9":1}
     * gives "4,2,9,1", in key-set order.
     */
    public static String getCategoryIDs(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(CATEGORIES_PREFS, Context.MODE_PRIVATE);
        Set<String> keys = prefs.getAll().keySet();
        int count;
        StringBuilder sb = new StringBuilder();
        for(String categoryId:keys) {
            count = prefs.getInt(categoryId, 0);
            sb.append(categoryId).append(",").append(count).append(",");
        }
        return PzString.removeLastCharacter(sb.toString());
    }

    public static String getBrandIDs(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(BRANDS_PREFS, Context.MODE_PRIVATE);
        Set<String> keys = prefs.getAll().keySet();
        int count;
        StringBuilder sb = new StringBuilder();
        for(String brandId:keys) {
            count = prefs.getInt(brandId, 0);
            sb.append(brandId).append(",").append(count).append(",");
        }
        return PzString.removeLastCharacter(sb.toString());
    }
}
