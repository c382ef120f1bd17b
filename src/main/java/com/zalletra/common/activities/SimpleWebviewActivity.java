/*
 * Activity that shows one web page inside the layout inherited from MainActivity and acts as a
 * Cordova host. onCreate inflates the web view and a view switcher and extends the user agent.
 * onResume then reads the page address from the launching intent and loads it when a network is
 * connected. A WebViewClient flips the switcher as each page starts and finishes, and the back key
 * walks the web view's history before leaving the activity.
 */
package com.zalletra.common.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

import com.zalletra.activity.MainActivity;
import com.zalletra.common.networks.ConnectionHelper;
import com.zalletra.common.utile.PLog;
import com.zalletra.common.utile.Tools;
import com.zalletra.common.views.webviews.FsCordovaWebView;
import com.zalletra.utils.Screen;
import com.cytavex.meninvest.gl.R;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.Config;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

/**
 * Simple vue web view with very few config
 * 
 * 
 */
public class SimpleWebviewActivity extends MainActivity implements
		CordovaInterface {

	// attribut
	private static final int INDEX_PB = 0;
	/**
	 * Child positions in the view switcher: child 0 is shown while a page loads, child 1 once it
	 * has finished.
	 */
	private static final int INDEX_WEBVIEW = 1;
	// member
	protected FsCordovaWebView myWebView;
	/**
	 * Address to load; onResume keeps the previous value when the intent carries no kWebUrl extra.
	 */
	public String url;
	private ViewSwitcher vs_SimpleWv;
	/**
	 * Static, so the setting is shared by every instance of this activity; while true, back moves
	 * through web history first.
	 */
	private static boolean isOverRideBack = true;

	// vars
	private static final String TAG = "SimpleWebviewActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);

		// Inflated with attachToRoot false so it can be added explicitly after mainLayout has been
		// stretched to fill its parent.
		View theInflatedView = inflater.inflate(R.layout.simple_webview,
				mainLayout, false);
		Screen.adapt(this, theInflatedView);

		ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		Config.init();

		mainLayout.setLayoutParams(lp);
		mainLayout.addView(theInflatedView);
		myWebView = (FsCordovaWebView) theInflatedView
				.findViewById(R.id.simpleWebView);
		// The default agent string gets the fixed suffix -GLMobile-3.4-Android- followed by the
		// app version name from Tools.getVersionName.
		myWebView.getSettings().setUserAgentString(
				myWebView.getSettings().getUserAgentString() + "-GLMobile-3.4-Android-"
						+ Tools.getVersionName(this));
		vs_SimpleWv = (ViewSwitcher) theInflatedView
				.findViewById(R.id.vs_simpleWv);

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onResume() {
		super.onResume();
		String newUrl = getIntent().getStringExtra("kWebUrl");
		if (newUrl != null) {
			this.url = newUrl;
		}
		// Runs on every resume, so the page reloads each time; with no address or no connected
		// network nothing is loaded and the view stays as it was.
		if (url != null && !TextUtils.isEmpty(url)
				&& ConnectionHelper.isNetworkAvailable(this)) {
			myWebView.getSettings().setJavaScriptEnabled(true);

			myWebView.getSettings().setDefaultZoom(
					android.webkit.WebSettings.ZoomDensity.FAR);
			myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			myWebView.getSettings().setSupportMultipleWindows(true);

			myWebView.loadUrl(url);
			myWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					vs_SimpleWv.setDisplayedChild(INDEX_PB);
					PLog.d(TAG, "start to download page");
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					vs_SimpleWv.setDisplayedChild(INDEX_WEBVIEW);
					PLog.d(TAG, "finish downloading page");
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Check if the key event was the Back button
		if ((myWebView.canGoBack()) && isOverRideBack) {
			myWebView.goBack();
		}

		// If it wasn't the Back key or there's no web page history, bubble up
		// to the default
		// system behavior (probably exit the activity)
		else {
			super.onBackPressed();
		}

	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {

	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {

	}

	@Override
	public Activity getActivity() {

		return (this);
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return null;
	}

	@Override
	public void changeMainContent(Fragment fragment, boolean addToBackStack,
			String tag) {
		// Do nothing

	}

}
