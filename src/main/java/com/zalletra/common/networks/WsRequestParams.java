/*
 * RequestParams subclass that exposes its inherited string parameter map for copying, lookup and
 * conversion to a JSON object.
 */
package com.zalletra.common.networks;

import com.loopj.android.http.RequestParams;

import java.util.concurrent.ConcurrentHashMap;

import net.minidev.json.JSONObject;

public class WsRequestParams extends RequestParams {

	// METHods
	public ConcurrentHashMap<String, String> getUrlParams() {
		return (this.urlParams);
	}

	public void putAll(WsRequestParams params) {
		this.urlParams.putAll(params.getUrlParams());
	}

	public boolean containsKey(Object key) {
		return this.urlParams.containsKey(key);
	}

	/**
	 * Returns null rather than an empty object when no string parameters are set.
	 */
	public Object paramsToJson() {
		if (!this.urlParams.isEmpty())
			return new JSONObject(this.urlParams);
		return (null);
	};

}
