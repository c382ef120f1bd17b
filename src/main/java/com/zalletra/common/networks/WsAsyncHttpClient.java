/*
 * AsyncHttpClient subclass built through the superclass's default constructor.
 */
package com.zalletra.common.networks;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

public class WsAsyncHttpClient extends AsyncHttpClient {
	public WsAsyncHttpClient(Context ctx) {
	}
}
