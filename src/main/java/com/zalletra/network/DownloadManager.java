/*
 * Static entry points that start the app's backend downloads. Each method builds one request
 * object from the request package and calls execute, which returns at once while the response is
 * handled later. Most requests are anonymous subclasses whose onPostInsert runs once the
 * downloaded data is stored, and it sends a local broadcast with REFRESH_ACTION and an EXTRA_WS
 * code so the activity and fragments can reload that dataset. synchronise fires the launch-time
 * requests together, so their completions and broadcasts may arrive in any order.
 */
package com.zalletra.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zalletra.network.request.CustomOffersRequest;
import com.zalletra.network.request.InterstitialsRequest;
import com.zalletra.network.request.ModeNewsRequest;
import com.zalletra.network.request.NationalOffersRequest;
import com.zalletra.network.request.PushRequest;
import com.zalletra.network.request.StoresAdvancedDataRequest;
import com.zalletra.network.request.StoresBasicDataRequest;
import com.zalletra.utils.FidelityCardManager;
import com.zalletra.utils.Utils;

import java.util.TimeZone;

public class DownloadManager {
    /**
     * Codes put in EXTRA_WS to tell receivers which request finished. WS_INTERSTITIAL is sent by
     * InterstitialsRequest under its own action rather than REFRESH_ACTION.
     */
    public static final int WS_LAUNCH_DATA = 0;
    public static final int WS_NATIONAL_OFFERS = 1;
    public static final int WS_PERSO_OFFERS = 2;
    public static final int WS_MODE_NEWS = 3;
    public static final int WS_INTERSTITIAL = 4;

    public static final String EXTRA_WS = "extra_ws";
    public static final String REFRESH_ACTION = "com.galerieslafayette.android.action.REFRESH_DATA";

    public static void synchronise(final Context ctx){
        // Both timestamps are the current time in whole seconds since the epoch, cast to int, so
        // every call sends the moment of the call.
        int lastUpdate =(int) (System.currentTimeMillis() / 1000);
        int imagesLastUpdate = (int) (System.currentTimeMillis() / 1000);
        String country = "fr";
        // This is the short, standard-time (daylight false) display name of the device's default
        // zone, and its text depends on the device locale.
        String timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        FidelityCardManager.getFidelityNumber(ctx);

        final String platform = Utils.getPlatform(ctx);
        //load stuff
        downloadStoresBasicData(ctx, lastUpdate, imagesLastUpdate, platform, timezone);
        // Country is fixed to fr here; a caller that needs another country calls
        // downloadNationalOffers directly.
        downloadNationalOffers(ctx, platform, country);
        downloadInterstitials(ctx, platform);

    }
    /**
     * Fetches one store's advanced data, with the same now-based timestamps as synchronise. path
     * is passed through as the request's storeId, and nothing is broadcast when it completes.
     */
    public static void getStore(final Context ctx, String path) {
        final int lastUpdate =(int) (System.currentTimeMillis() / 1000);
        final int imagesLastUpdate = (int) (System.currentTimeMillis() / 1000);
        String timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);

        //load stuff
        final String platform = Utils.getPlatform(ctx);
        downloadStoresAdvancedData(ctx, lastUpdate, imagesLastUpdate, platform, timezone, path);
    }

    /**
     * Fetches the offers for one fidelity card and broadcasts WS_PERSO_OFFERS on completion. It is
     * not part of synchronise, so callers start it themselves once they have a card number.
     */
    public static void downloadPersoOffers(final Context ctx, final String countryCode, final String fidelityCardNumber, final String platform){
        CustomOffersRequest request = new CustomOffersRequest(ctx, platform, countryCode, fidelityCardNumber) {
            @Override
            protected void onPostInsert() {
                // super is called first, so the request's own post-insert work runs before
                // receivers are told to reload.
                super.onPostInsert();
                // Send a local Broadcast to the Activity AND the fragments
                Intent i = new Intent(REFRESH_ACTION);
                i.putExtra(EXTRA_WS, WS_PERSO_OFFERS);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
            };
        };
        request.execute();
    }

    public static void downloadStoresBasicData(final Context ctx, final int storeLastUpdate, final int imagesLastUpdate, final String platform, String timezone) {
        StoresBasicDataRequest request = new StoresBasicDataRequest(ctx, storeLastUpdate, imagesLastUpdate, platform, timezone) {
            @Override
            protected void onPostInsert() {
                super.onPostInsert();
                // Send a local Broadcast to the Activity AND the fragments
                Intent i = new Intent(REFRESH_ACTION);
                i.putExtra(EXTRA_WS, WS_LAUNCH_DATA);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
            }
        };
        request.execute();
    }

    public static void downloadStoresAdvancedData(final Context ctx, final int storeLastUpdate, final int imagesLastUpdate, final String platform, String timezone, String storeId) {
        StoresAdvancedDataRequest request = new StoresAdvancedDataRequest(ctx, storeLastUpdate, imagesLastUpdate, platform, timezone,storeId);
        request.execute();
    }
    public static void downloadModeNews(final Context ctx, final String platform){
        ModeNewsRequest request = new ModeNewsRequest(ctx, platform) {
            @Override
            protected void onPostInsert() {
                super.onPostInsert();
                // Send a local Broadcast to the Activity AND the fragments
                Intent i = new Intent(REFRESH_ACTION);
                i.putExtra(EXTRA_WS, WS_MODE_NEWS);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
            }
        };
        request.execute();
    }

    public static void downloadInterstitials(final Context ctx, final String platform){
        // This is an empty anonymous subclass; InterstitialsRequest sends its own broadcast when
        // it has stored the data.
        InterstitialsRequest request = new InterstitialsRequest(ctx, platform) {};
        request.execute();
    }

    public static void downloadNationalOffers(Context ctx, String platform, String country){
        NationalOffersRequest request = new NationalOffersRequest(ctx, platform, country) {
            @Override
            protected void onPostInsert() {
                super.onPostInsert();
                // Send a local Broadcast to the Activity AND the fragments
                Intent i = new Intent(REFRESH_ACTION);
                i.putExtra(EXTRA_WS, WS_NATIONAL_OFFERS);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
            }
        };
        request.execute();
    }

    /**
     * Sends push data through PushRequest, with no completion callback attached here.
     */
    public static void sendPushData(Context context) {
        PushRequest request = new PushRequest(context);
        request.execute();
    }

}
