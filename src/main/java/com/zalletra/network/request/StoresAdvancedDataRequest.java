/*
 * Fetches detailed data for a single store by its id and saves the JSON reply through
 * FileOperationsHelper on a background task. The URL carries the store and product last-update
 * values, the platform and the timezone as query parameters. execute builds the URL, sends it with
 * the auth header and passes any non-null reply to onPostDownload; onPostInsert is not called from
 * this class.
 */
package com.zalletra.network.request;

import android.content.Context;
import android.os.AsyncTask;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalletra.utils.FileOperationsHelper;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONObject;

public class StoresAdvancedDataRequest extends BaseRequest {
    private static final String PARAM_STORES_LAST_UPDATE = "stores_last_update";
    private static final String PARAM_PRODUCTS_LAST_UPDATE = "products_last_update";
    private static final String PARAM_PLATFORM = "platform";
    private static final String PARAM_TIMEZONE = "timezone";

    private final int storeLastUpdate;
    private final int productLastUpdate;
    private final String platform;
    private final String timezone;
    private final Context context;

    /**
     * The id of this request's store, used by createURL and the save step.
     */
    private final String idStore;

    public StoresAdvancedDataRequest(Context context, int storeLastUpdate, int productLastUpdate,
            String platform, String timezone, String storeId) {
        super(context);
        this.context = context;
        this.storeLastUpdate = storeLastUpdate;
        this.productLastUpdate = productLastUpdate;
        this.platform = platform;
        this.timezone = timezone;
        this.idStore=storeId;
    }

    @Override
    protected void createURL() {
        // Values are joined exactly as given; for example, id "12" with updates 0 and 5 gives
        // "/api/v2/stores/12.json?stores_last_update=0&products_last_update=5&platform=...&timezone=...".
        String PATH_MY_STORE_ADVANCED_DATA = "/api/v2/stores/"+idStore+".json";

        url = BASE_URL + PATH_MY_STORE_ADVANCED_DATA + "?" + PARAM_STORES_LAST_UPDATE + "=" + storeLastUpdate + "&"
                + PARAM_PRODUCTS_LAST_UPDATE + "=" + productLastUpdate + "&" + PARAM_PLATFORM + "=" + platform + "&"
                + PARAM_TIMEZONE + "=" + timezone;
    }

    @Override
    protected void onError(AjaxStatus status) {
    }

    @Override
    protected void onPostDownload(JSONObject json) {
        // The save runs off the UI thread. Only params[0] is read; the store id comes from the
        // field.
        AsyncTask<Object, Void, Void> async = new AsyncTask<Object, Void, Void>() {

            @Override
            protected Void doInBackground(Object... params) {
                JSONObject json = (JSONObject)params[0];
                FileOperationsHelper.saveStoreDetailedInfos(idStore, context, json);
                return null;
            }
        };

        async.execute(json, storeLastUpdate, productLastUpdate, platform, timezone);
    }

    @Override
    protected void onPostInsert() {

    }

    @Override
    public void execute() {
        createURL();
        PzLog.v("Network", url);
        final AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null reply, as after a failed call, skips the save, so the stored data for the
                // store stays as it was.
                if (object != null)
                    onPostDownload(object);
            }
        };
        cb.url(url).type(JSONObject.class);
        cb.header(AUTH_HEADER, AUTH_TOKEN);
        aq.ajax(cb);
    }
}
