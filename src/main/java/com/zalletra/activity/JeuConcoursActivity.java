/*
 * Shows a contest page in an embedded browser. It inflates its layout into the inherited
 * mainLayout, enables JavaScript, installs a client that shows a connection toast on any load
 * error, and loads a fixed URL from Constantes. onResume records a tracking event before resuming.
 */
package com.zalletra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalletra.tasks.Tracker;
import com.zalletra.utils.Utils;
import com.cytavex.meninvest.gl.R;

/**
 * Displays the contest game page in a web view.
 */

public class JeuConcoursActivity extends MainActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Create the inflator
		LayoutInflater inflater = LayoutInflater.from(this);	

		// inflate our content view onto the frame layout in 'LayoutContainer'
		View theInflatedView = inflater.inflate(R.layout.jeu_concours_activity, mainLayout, false); 

		// Display this view onto our Activity's screen
		mainLayout.addView(theInflatedView);	
		
		WebView webview = (WebView) theInflatedView.findViewById(R.id.jeu_concours_webView);
		
		// The client is attached before loadUrl, so errors from the very first request also reach
		// onReceivedError.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				Utils.showToast(MainActivity.self, "Activez votre connexion internet pour accéder à cette page.");
			}
		});
		
		webview.getSettings().setJavaScriptEnabled(true);
		
		// Load the required URL
		webview.loadUrl(com.zalletra.utils.Constantes.URL_JEU_CONCOURS);
	}
	
	/**
	 * Left empty, so requests to swap fragments into the main content do nothing on this screen.
	 */
	@Override
	public void changeMainContent(Fragment fragment, boolean addToBackStack, String tag) {
		
	}
	
	@Override
	protected void onResume() {
		
		// The tracking call runs on every resume, not just the first display, so returning to this
		// screen is counted again.
		Tracker.trackIt(this, "Jeu");
		super.onResume();
	}
}
