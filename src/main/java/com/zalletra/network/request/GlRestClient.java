package com.zalletra.network.request;

import com.loopj.android.http.AsyncHttpClient;

public abstract class GlRestClient {
    protected static AsyncHttpClient client = new AsyncHttpClient();
}
