// Stand-in for Apache Cordova 2.x's CordovaWebView, which is not served: only the members this app calls.
// A plain WebView that knows its hosting CordovaInterface and the keys given to the page (none here).
package org.apache.cordova;

import java.util.ArrayList;

import org.apache.cordova.api.CordovaInterface;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

	protected CordovaInterface cordova;
	protected ArrayList<Integer> keyDownCodes = new ArrayList<Integer>();

	public CordovaWebView(Context context) {
		super(context);
		init(context);
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CordovaWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressWarnings("deprecation")
	public CordovaWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		init(context);
	}

	private void init(Context context) {
		if (context instanceof CordovaInterface) {
			cordova = (CordovaInterface) context;
		}
	}

	/** The hosting activity is going away: stop and empty the page. */
	public void handleDestroy() {
		// There is no JavaScript onDestroy event and no plugin onDestroy here, unlike Cordova's
		// handleDestroy.
		stopLoading();
		loadUrl("about:blank");
	}
}
