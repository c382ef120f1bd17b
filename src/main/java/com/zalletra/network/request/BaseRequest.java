/*
 * Template for the AQuery-based JSON requests. execute asks the subclass for its url and sends a
 * GET with the Authorization header. A parsed JSON object goes to onPostDownload, and when none
 * came back the status goes to onError. onPostInsert is the hook subclasses call after storing
 * data, and DownloadManager overrides it to broadcast.
 */
package com.zalletra.network.request;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalletra.utils.Constantes;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONObject;

public abstract class BaseRequest {
    protected String url;
    protected AQuery aq;

    protected static final String SCHEME = "http";
    protected static final String BASE_URL = getBackofficeUrl();

    private static String getBackofficeUrl() {
        return Constantes.GL_URL_BO_GALAK;
    }

    protected static final String AUTH_HEADER = "Authorization";
    protected static final String AUTH_TOKEN = "Token token=\"YOUR_API_TOKEN\"";

    public BaseRequest(Context ctx){
        if(aq == null){
            aq = new AQuery(ctx);
        }
    }

    /**
     * Subclasses whose response is a top-level JSON array override this method to fetch the body
     * as a String instead.
     */
    public void execute(){
        createURL();

        PzLog.v("Network", url);

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);

                if(object != null){
                    onPostDownload(object);
                } else {
                    onError(status);
                }
            }

        };

        cb.url(url).type(JSONObject.class);
        cb.header(AUTH_HEADER, AUTH_TOKEN);

        aq.ajax(cb);

    }

    /**
     * Must set url, because execute reads it immediately afterwards.
     */
    protected abstract void createURL();
    protected abstract void onPostDownload(JSONObject object);
    protected abstract void onPostInsert();
    protected abstract void onError(AjaxStatus status);

}
