/*
 * Downloads the personalised offers for a platform, country and fidelity card, and replaces the
 * stored personalised offers with them. The inherited execute fetches a JSON object.
 * onPostDownload does the delete and the inserts in an AsyncTask off the main thread, and
 * onPostExecute then calls onPostInsert, so DownloadManager's broadcast fires only after the rows
 * are written.
 */
package com.zalletra.network.request;

import android.content.Context;
import android.os.AsyncTask;

import com.androidquery.callback.AjaxStatus;
import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.concreteFiles.OfferModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomOffersRequest extends BaseRequest {
    private static final String PATH_PERSOS = "/api/v2/offers/custom_offers.json";

    private static final String PARAM_PLATFORM = "platform";
    private static final String PARAM_COUNTRY = "country";
    private static final String PARAM_CARD_CODE = "cardCode";

    private final String platform;
    private final String country;
    private final String cardCode;

    public CustomOffersRequest(Context ctx, String platform, String countryCode, String cardCode) {
        super(ctx);

        this.platform = platform;
        this.country = countryCode;
        this.cardCode = cardCode;
    }

    @Override
    protected void createURL() {
        url = BASE_URL + PATH_PERSOS
                + "?platform=" + platform
                + "&country=" + country
                + "&cardCode=" + cardCode;
    }

    @Override
    protected void onPostDownload(JSONObject object) {
        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object ... objs) {
                JSONObject object = (JSONObject) objs[0];
                // Only personalised rows are cleared, so national offers stored by
                // NationalOffersRequest are kept; a response with no offers array still clears
                // them.
                MyPzDatabase.getInstance().getBDD().delete("Offer","personalised=1", null);
                JSONArray offers = object.optJSONArray("offers");
                if(offers != null){

                    for(int i = 0 ; i< offers.length() ; i++){
                        JSONObject offer= offers.optJSONObject(i);
                        try {
                            // Each offer gets a fresh id from System.nanoTime, so two downloads of
                            // the same offer never share an id, and perso is set to 1 to mark it
                            // personalised.
                            offer.put("id", System.nanoTime());
                            offer.put("perso", 1);

                            OfferModel.getInstance().insert(offer);
                        } catch (JSONException e) {
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // onPostExecute runs on the main thread once doInBackground returns, so
                // onPostInsert sees every insert already done.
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
}
