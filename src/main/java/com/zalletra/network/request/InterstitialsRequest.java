/*
 * Downloads interstitials for a platform and stores them in the interstice SharedPreferences as
 * numbered JSON strings plus a count. The endpoint returns a top-level array, so execute fetches a
 * String, wraps the array under interstitials and passes it to onPostDownload. onPostDownload
 * writes the preferences on the callback thread and then broadcasts its own WS_INTERSTICES action.
 * onPostInsert is never called here.
 */
package com.zalletra.network.request;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalletra.network.DownloadManager;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialsRequest extends BaseRequest {
    private static final String PATH_INTERSTITIAL = "/api/v2/interstitials.json";
    private static final String PARAM_PLATFORM = "platform";
    private final String platform;
    SharedPreferences preferences;

    private final Context cxt;

    public InterstitialsRequest(Context ctx ,String platform) {
        super(ctx);
        this.cxt = ctx;
        preferences = cxt.getSharedPreferences("interstice", Context.MODE_PRIVATE);
        this.platform = platform;
    }

    @Override
    protected void createURL() {
        url = BASE_URL + PATH_INTERSTITIAL
                + "?platform=" + platform;

    }

    @Override
    protected void onPostDownload(JSONObject object) {
        JSONArray interstitials = object.optJSONArray("interstitials");

        // interstitials is never null here, because execute always puts the parsed array under
        // that key.
        int interstitialsAmount = interstitials.length();
        int storedAmount = 0;
        SharedPreferences.Editor edit = preferences.edit();

        for(int i = 0 ; i < interstitialsAmount ; i++){
            JSONObject currentInterstitial = null;
            try {

                currentInterstitial = interstitials.getJSONObject(i);

                // Keys are numbered from 1, and only for entries that pass the target_type check.
                // For example, if three entries arrive and getString throws for the second, they
                // are saved as Interstitial 1 and Interstitial 2 with InterstitialsAmount 2. Keys
                // left from an earlier, longer download are not removed.
                if( "null" != currentInterstitial.getString("target_type") && currentInterstitial.getString("target_type") != null ){
                    edit = preferences.edit();
                    edit.putString("Interstitial "+(++storedAmount), currentInterstitial.toString());
                    edit.commit();
                }

            } catch (JSONException e) {
            }

        }

        // The count is written after the loop, even when it is zero.
        edit.putInt("InterstitialsAmount", storedAmount);
        edit.commit();
        Intent i = new Intent("WS_INTERSTICES");
        i.putExtra("WS_INTERSTICES", DownloadManager.WS_INTERSTITIAL);
        LocalBroadcastManager.getInstance(cxt).sendBroadcast(i);
    }


    @Override
    protected void onPostInsert() {
    }


    @Override
    public void execute() {
        createURL();

        PzLog.v("Network", url);

        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String jsonString, AjaxStatus status) {
                super.callback(url, jsonString, status);

                // A null body calls neither onPostDownload nor onError, and onError is empty, so a
                // failed download leaves the stored interstitials as they were.
                if(jsonString != null){
                    try{
                        JSONArray array = new JSONArray(jsonString);
                        JSONObject object = new JSONObject();
                        object.put("interstitials", array);
                        onPostDownload(object);
                    } catch (Exception e){
                        onError(status);
                    }

                }
            }

        };

        cb.url(url).type(String.class);
        cb.header(AUTH_HEADER, AUTH_TOKEN);

        aq.ajax(cb);
    }

    @Override
    protected void onError(AjaxStatus status) {
    }

}
