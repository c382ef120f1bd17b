/*
 * GlGalakClient sends GET requests against Constantes.GL_URL_BO_GALAK through the shared client
 * inherited from GlRestClient, setting the auth header before each request.
 */
package com.zalletra.network.request;

import com.zalletra.utils.Constantes;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class GlGalakClient extends GlRestClient {

    protected static String BASE_URL = Constantes.GL_URL_BO_GALAK;

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.addHeader(BaseRequest.AUTH_HEADER, BaseRequest.AUTH_TOKEN);
        // Records the handler in the inherited pendingHandlers under the relative URL before the
        // request starts.
        pendingHandlers.put(url, responseHandler);
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    protected static String getAbsoluteUrl(String relativeUrl) {
        // Plain concatenation, so relativeUrl must carry any leading slash it needs.
        return BASE_URL + relativeUrl;
    }
}
