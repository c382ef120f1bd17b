/*
 * Holds one AsyncHttpClient and a pending-handler map that all subclasses share through static
 * fields, so settings made by one subclass are seen by the others.
 */
package com.zalletra.network.request;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

public abstract class GlRestClient {
    protected static AsyncHttpClient client = new AsyncHttpClient();

    // async-http 1.4.4 holds a handler weakly until its callback runs on the main thread: it is kept here until then (one per URL)
    protected static final Map<String, AsyncHttpResponseHandler> pendingHandlers = new HashMap<String, AsyncHttpResponseHandler>();
}
