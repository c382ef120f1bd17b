/*
 * Downloads national offer bundles for a platform and country, and replaces the stored bundles and
 * non-personalised offers. Like ModeNewsRequest, it fetches the top-level array as a String, wraps
 * it under offers, and stores it in an AsyncTask before onPostInsert runs on the main thread.
 * Unlike the other requests, its execute does not log the url.
 */
package com.zalletra.network.request;

import android.content.Context;
import android.os.AsyncTask;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.concreteFiles.OfferBundleModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class NationalOffersRequest extends BaseRequest {
    private static final String PATH_BUNDLES = "/api/v2/offers/national_offers.json";

    private static final String PARAM_PLATFORM = "platform";
    private static final String PARAM_COUNTRY = "country";

    private final String platform;
    private final String country;

    public NationalOffersRequest(Context ctx, String platform, String countryCode) {
        super(ctx);

        this.platform = platform;
        this.country = countryCode;
    }

    @Override
    protected void createURL() {
        // country is the code passed in, which is fr when the call comes from
        // DownloadManager.synchronise.
        url = BASE_URL + PATH_BUNDLES
                + "?platform=" + platform
                + "&country=" + country;
    }

    @Override
    protected void onPostDownload(JSONObject object) {
        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object ... objs) {
                JSONObject object = (JSONObject) objs[0];
                // All OfferBundle rows are deleted, but only the Offer rows with personalised=0,
                // so personalised offers written by CustomOffersRequest survive a national
                // refresh. Both deletes run before the array is read, so an empty array clears
                // both tables' national data.
                MyPzDatabase.getInstance().getBDD().delete("OfferBundle", "1", null);
                MyPzDatabase.getInstance().getBDD().delete("Offer", "personalised=0", null);

                JSONArray offers = object.optJSONArray("offers");
                if(offers != null){
                    OfferBundleModel.getInstance().insertAllBulk(offers);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                onPostInsert();
            }

        }.execute(object);

    }

    @Override
    protected void onPostInsert() {
    }

    @Override
    protected void onError(AjaxStatus status) {
    }

    @Override
    public void execute() {
        createURL();

        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String jsonString, AjaxStatus status) {
                super.callback(url, jsonString, status);

                if(jsonString != null){
                    try{
                        // A parse failure reaches the empty onError and a null body does nothing,
                        // and in both cases nothing is deleted, so the stored offers stay as they
                        // were when the download fails.
                        JSONArray array = new JSONArray(jsonString);
                        JSONObject object = new JSONObject();
                        object.put("offers", array);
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
}
