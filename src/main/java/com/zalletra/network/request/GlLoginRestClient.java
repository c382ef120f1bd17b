/*
 * Sends authenticated GET requests to the user-info base URL through the client shared in
 * GlRestClient.
 */
package com.zalletra.network.request;

import com.zalletra.utils.Constantes;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class GlLoginRestClient extends GlRestClient {

    protected static String BASE_URL = Constantes.GL_BASE_URL_USER_INFOS;

    public static void get(String authToken, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // addHeader and setMaxRetriesAndTimeout change the shared static client, so the auth
        // header, 5 retries and the 30000 ms timeout also apply to later requests made with it.
        // The handler is kept in pendingHandlers under url, replacing any earlier handler for the
        // same url.
        client.addHeader("auth", authToken);
        client.setMaxRetriesAndTimeout(5, 30000);
        pendingHandlers.put(url, responseHandler);
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    protected static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }
}
