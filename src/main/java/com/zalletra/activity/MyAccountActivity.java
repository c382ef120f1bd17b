/*
 * Loads the URL passed in the "url" intent extra into a CordovaWebView embedded in the base
 * layout, with JavaScript on and a user agent built from the app's version name. A progress HUD
 * starts on create, and starts again when a navigation begins while none is showing.
 * onPageFinished closes it. tel: links go to the dialer instead of loading, and any load error
 * shows a toast. The CordovaInterface methods are stubs, apart from getActivity, which returns
 * this activity.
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

/**
 * Shows the account pages, given by the "url" extra, in a Cordova webview.
 */
public class MyAccountActivity extends MainActivity implements CordovaInterface {
	private final String TAG="MyAccount";

	/**
	 * Progress indicator shown while a page is loading
	 */
	private MbProgressHUDAsync progressHUD = null;

	private MyAccountActivity currentClass = this;

	// Set in onCreate, once the activity has its context.
	private String customUserAgent;

	/**
	 * Get the Cordova webview
	 * 
	 * @return The Cordova webview
	 */
	public CordovaWebView getCordovaWebview() {
		return cordovaWebview;
	}

	/**
	 * The webview for our PhoneGap app
	 */
	public CordovaWebView cordovaWebview = null;

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            The previous state to restore to (if there is one)
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once, after super.onCreate, and applied to the webview settings below before the
		// first URL is loaded.
		customUserAgent = getCustomUserAgent();
		LayoutInflater inflater = LayoutInflater.from(this);
		View theInflatedView = inflater.inflate(R.layout.activity_login,
				mainLayout, false);

		mainLayout.addView(theInflatedView);
		Config.init(this);

		// On a fresh instance the field is still null, so the HUD always starts here;
		// onPageFinished of the first page closes it.
		if(progressHUD == null)
		{
			progressHUD = new MbProgressHUDAsync(self);
			progressHUD.execute();        	
		}

		cordovaWebview = (CordovaWebView) theInflatedView.findViewById(R.id.cordovaWebview);
		cordovaWebview.getSettings().setUserAgentString(customUserAgent);
		cordovaWebview.getSettings().setJavaScriptEnabled(true);

		Intent in = getIntent();
		cordovaWebview.loadUrl(in.getStringExtra("url"));
		cordovaWebview.setWebChromeClient(new CordovaChromeClient(this, cordovaWebview));
		cordovaWebview.setWebViewClient(new CordovaWebViewClient(this,
				cordovaWebview) {

			public boolean shouldOverrideUrlLoading(final WebView view, String url)
			{
				// false lets the webview load the URL itself; true tells it the link has been
				// handled here.
				boolean result = false;

				// No HUD for a tel: link: no page loads to close it.
				if(!progressHUD.isProgressHudShowing() && !url.startsWith("tel:")){
					progressHUD = new MbProgressHUDAsync(self);
					progressHUD.execute();
				}

				if(url.startsWith("tel:"))
				{
					// ACTION_DIAL opens the dialer with the number filled in without placing a
					// call, and returning true keeps the webview from trying to load the tel: URL.
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
					startActivity(intent);
					result = true;

				}
				return result;
			}

			public void onPageFinished(WebView view, String url) {
				// Only a showing HUD is closed, so a page finishing after the HUD is already
				// closed changes nothing.
				if(progressHUD.isProgressHudShowing()){
					progressHUD.closeProgressHUD();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The same message is shown whatever the error code or failing URL.
				Utils.showToast(getActivity(), "Activez votre connexion internet pour accéder à cette page.");
			};
		});

	}

	/**
	 * Called when the activity is destroyed
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only if onCreate did not reach the point where the webview is found; otherwise
		// Cordova's handleDestroy releases it.
		if(cordovaWebview!=null){
			cordovaWebview.handleDestroy();
		}
	}

	/**
	 * Called when the activity is resumed
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Both plugin result hooks ignore their arguments, so no CordovaPlugin ever receives an
	 * activity result from this activity.
	 */
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {

	}


	@SuppressWarnings("deprecation")
	@Override
	public void changeMainContent(Fragment fragment,boolean addToBackStack,String tag){


	}


	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}


	@Override
	public ExecutorService getThreadPool() {
		// Plugins asking this activity for a thread pool get null.
		return null;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Builds "GLMobile-" followed by the installed package's versionName, so a versionName of 1.0
	 * gives "GLMobile-1.0".
	 */
	public String getCustomUserAgent(){
		PackageInfo pInfo = null;
		try {
			pInfo = self.getPackageManager().getPackageInfo(self.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		return "GLMobile-"+pInfo.versionName;
	}


}
