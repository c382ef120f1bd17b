/*
 * Shows the page named by the "url" intent extra in a Cordova web view, with JavaScript on and a
 * user agent of "GLMobile-" plus the app's version name. A progress HUD covers loading: it is
 * started in onCreate, restarted by the web view client on navigations and closed when a page
 * finishes. tel: links open the phone dialer instead of loading. The activity acts as its own
 * CordovaInterface, but of those callbacks only getActivity returns a value.
 */
package com.zalletra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.zalletra.common.tools.MbProgressHUDAsync;
import com.zalletra.utils.Utils;
import com.cytavex.meninvest.gl.R;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class CatalogSmileActivity extends MainActivity implements CordovaInterface
{
	private static final String TAG = "LoginActivity";
	public String url = "";
	private MbProgressHUDAsync progressHUD = null;
	private CatalogSmileActivity currentClass = this;
	private boolean stateLoading = false;
	/**
	 * Set in onCreate, once the activity has its context: at construction there may be no screen
	 * to ask the package manager (a process restarted on this screen).
	 */
	private String customUserAgent;

	/**
	 * CordovaWebView
	 */
	CordovaWebView cordovaWebview = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customUserAgent = getCustomUserAgent();

		// Remplacement du mainLayout
		LayoutInflater inflater = LayoutInflater.from(this);
		View theInflatedView = inflater.inflate(
				R.layout.activity_login, mainLayout, false);
		mainLayout.addView(theInflatedView);

		/**
		 * Init Config
		 */
		Config.init(this);

		/**
		 * Init WebView
		 */
		if(progressHUD == null) {
			// The HUD is started once here. It is started again on each intercepted navigation but a
			// tel: link if it is not showing, and closed in onPageFinished.
			progressHUD = new MbProgressHUDAsync(self);
			progressHUD.execute();
		}


		cordovaWebview = (CordovaWebView) theInflatedView.findViewById(R.id.cordovaWebview);
		cordovaWebview.getSettings().setUserAgentString(customUserAgent);
		cordovaWebview.getSettings().setJavaScriptEnabled(true);
		String url = getIntent().getStringExtra("url");
		cordovaWebview.loadUrl(url);
		cordovaWebview.setWebChromeClient(new CordovaChromeClient(this, cordovaWebview));
		cordovaWebview.setWebViewClient(new CordovaWebViewClient(this, cordovaWebview){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)  {
				boolean result = false;

				// A new HUD is created only when none is showing, so navigations during one load
				// share a single HUD; tel: links load nothing, so none is started for them.
				if(!progressHUD.isProgressHudShowing() && !url.startsWith("tel:")) {
					progressHUD = new MbProgressHUDAsync(self);
					progressHUD.execute();
				}

				if(url.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					// Returning true stops the web view from loading the tel: address; false lets
					// it load every other URL.
					result = true;
				}

				return result;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if(progressHUD.isProgressHudShowing()) {
					progressHUD.closeProgressHUD();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error shows a toast asking the user to turn on the internet connection.
				Utils.showToast(getActivity(), "Activez votre connexion internet pour accéder à cette page.");
			}

		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cordovaWebview != null) {
			// Lets the Cordova view release its resources once the activity is destroyed.
			cordovaWebview.handleDestroy();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void changeMainContent(Fragment fragment,
			boolean addToBackStack, String tag) {

	}


	/**
	 * These CordovaInterface callbacks are stubs: plugin activity results are neither started nor
	 * routed back, onMessage answers null and no thread pool is supplied.
	 */
	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
	}


	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
	}

	@Override
	public Activity getActivity() {
		return this;
	}


	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}


	@Override
	public ExecutorService getThreadPool() {
		return null;
	}

	/**
	 * Reads this app's own package info with flags 0 from the package manager and builds
	 * "GLMobile-" followed by its versionName.
	 */
	public String getCustomUserAgent() {
		PackageInfo pInfo = null;
		try {
			pInfo = self.getPackageManager().getPackageInfo(self.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
		return "GLMobile-" + pInfo.versionName;
	}
}
