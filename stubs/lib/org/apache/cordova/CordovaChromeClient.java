// Stand-in for Apache Cordova 2.x's CordovaChromeClient, which is not served: only the members this app calls.
package org.apache.cordova;

import org.apache.cordova.api.CordovaInterface;

import android.webkit.WebChromeClient;

/**
 * Overrides nothing; Cordova's handles JavaScript prompts that carry plugin calls.
 */
public class CordovaChromeClient extends WebChromeClient {

	protected CordovaInterface cordova;
	protected CordovaWebView appView;

	public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
		this.cordova = cordova;
		this.appView = view;
	}
}
