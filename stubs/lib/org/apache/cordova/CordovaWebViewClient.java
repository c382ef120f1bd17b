// Stand-in for Apache Cordova 2.x's CordovaWebViewClient, which is not served: only the members this app calls.
package org.apache.cordova;

import org.apache.cordova.api.CordovaInterface;

import android.webkit.WebViewClient;

/**
 * Overrides nothing; Cordova's checks loaded URLs against its white list.
 */
public class CordovaWebViewClient extends WebViewClient {

	protected CordovaInterface cordova;
	protected CordovaWebView appView;

	public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
		this.cordova = cordova;
		this.appView = view;
	}
}
