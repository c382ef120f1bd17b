/*
 * Downloads the list of stores and their locations and bulk-inserts both into the local models.
 * createURL adds the last-update values, platform and timezone as query parameters. onPostDownload
 * processes the reply on a background task and calls onPostInsert on the UI thread once the
 * inserts finish.
 */
package com.zalletra.network.request;

import android.content.Context;
import android.os.AsyncTask;

import com.androidquery.callback.AjaxStatus;
import com.zalletra.data.models.concreteFiles.LocationModel;
import com.zalletra.data.models.concreteFiles.StoreModel;
import com.zalletra.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoresBasicDataRequest extends BaseRequest {
    private static final String PARAM_STORES_LAST_UPDATE = "stores_last_update";
    private static final String PARAM_PRODUCTS_LAST_UPDATE = "products_last_update";
    private static final String PARAM_PLATFORM = "platform";
    private static final String PARAM_TIMEZONE = "timezone";

    private final int storeLastUpdate;
    private final int productLastUpdate;
    private final String platform;
    private final String timezone;

    public StoresBasicDataRequest(Context context, int storeLastUpdate, int productLastUpdate, String platform,
            String timezone) {
        super(context);
        this.storeLastUpdate = storeLastUpdate;
        this.productLastUpdate = productLastUpdate;
        this.platform = platform;
        this.timezone = timezone;
    }

    @Override
    protected void createURL() {
        url = BASE_URL + "/api/v2/stores.json" + "?" + PARAM_STORES_LAST_UPDATE + "=" + storeLastUpdate + "&"
                + PARAM_PRODUCTS_LAST_UPDATE + "=" + productLastUpdate + "&" + PARAM_PLATFORM + "=" + platform + "&"
                + PARAM_TIMEZONE + "=" + timezone;
    }

    @Override
    protected void onError(AjaxStatus status) {
    }

    @Override
    protected void onPostDownload(JSONObject json) {
        AsyncTask<Object, Void, Void> async = new AsyncTask<Object, Void, Void>() {

            private static final String KEY_LOCATIONS = "locations";
            private static final String KEY_STORES = "stores";

            @Override
            protected Void doInBackground(Object... params) {
                JSONObject json = (JSONObject) params[0];
                // Each array is optional: a missing "stores" or "locations" key skips only that
                // insert.
                if (json != null) {
                    JSONArray stores = json.optJSONArray(KEY_STORES);
                    if (stores != null) {
                        JSONArray correct_stores = new JSONArray();
                        for (int i = 0; i < stores.length(); i++) {
                            JSONObject tempjson = new JSONObject();
                            try {
                                // getJSONObject returns the object held in the array, so putting
                                // the reshaped title changes the entry inside stores itself. An
                                // entry without a string title throws before the put and keeps its
                                // original data.
                                tempjson = stores.getJSONObject(i);
                                String title = tempjson.getString("title");
                                title = Utils.shapeStoreName(title);
                                tempjson.put("title", title);
                                correct_stores.put(tempjson);
                            } catch (JSONException e) {
                            }
                        }
                        // Inserts the full stores array, with titles reshaped in place, including
                        // entries whose title could not be read.
                        StoreModel.getInstance().insertAllBulk(stores);
                    }
                    JSONArray locations = json.optJSONArray(KEY_LOCATIONS);
                    if (locations != null) {
                        // Locations are inserted as received, after the stores.
                        LocationModel.getInstance().insertAllBulk(locations);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                onPostInsert();
            }
        };
        // Only the first argument is read in doInBackground.
        async.execute(json, storeLastUpdate, productLastUpdate, platform, timezone);
    }

    @Override
    protected void onPostInsert() {

    }
}
