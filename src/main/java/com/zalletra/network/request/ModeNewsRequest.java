/*
 * Downloads the fashion news feed for a platform and replaces every stored ModeNews row with it.
 * execute fetches the body as a String because the feed is a top-level array, wraps it under news
 * and calls onPostDownload. onPostDownload clears the table and bulk-inserts in an AsyncTask.
 * onPostExecute then calls onPostInsert on the main thread, where DownloadManager sends its
 * WS_MODE_NEWS broadcast.
 */
package com.zalletra.network.request;

import android.content.Context;
import android.os.AsyncTask;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.concreteFiles.ModeNewsModel;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModeNewsRequest extends BaseRequest {
    private static final String PATH_MODE_NEWS = "/api/v2/feeds/fashion.json";
    private static final String PARAM_PLATFORM = "platform";

    private final String platform;

    public ModeNewsRequest(Context ctx, String platform) {
        super(ctx);

        this.platform = platform;
    }

    @Override
    protected void createURL() {
        url = BASE_URL + PATH_MODE_NEWS
                + "?platform=" + platform;
    }

    @Override
    protected void onPostDownload(JSONObject object) {
        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object ... objs) {
                JSONObject object = (JSONObject) objs[0];
                // The where clause 1 matches every row. The delete happens first, so an empty
                // array leaves the table empty.
                MyPzDatabase.getInstance().getBDD().delete("ModeNews", "1", null);
                JSONArray news = object.optJSONArray("news");
                if(news != null){
                    ModeNewsModel.getInstance().insertAllBulk(news);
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

        PzLog.v("Network", url);

        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String jsonString, AjaxStatus status) {
                super.callback(url, jsonString, status);

                if(jsonString != null){
                    try{
                        // A body that is not a JSON array throws here and goes to onError, which
                        // does nothing; a null body skips both.
                        JSONArray array = new JSONArray(jsonString);
                        JSONObject object = new JSONObject();
                        object.put("news", array);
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
