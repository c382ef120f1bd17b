/*
 * Displays a bundled HTML page in a WebView placed inside the base activity's mainLayout. onCreate
 * inflates the layout, reads "mentions_legales.html" through FileOperationsHelper, replaces the
 * "$dpi" marker with the screen density and loads the text with single-column layout. onResume
 * reports the screen to Tracker, and onClickFermer closes the activity.
 */
package com.zalletra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalletra.common.utile.Tools;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.FileOperationsHelper;
import com.zalletra.utils.Screen;
import com.cytavex.meninvest.gl.R;

public class MentionsActivity extends MainActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View theInflatedView = inflater.inflate(R.layout.mentions_activity,
				mainLayout, false);
		Screen.adapt(this,theInflatedView);
		mainLayout.addView(theInflatedView);
		WebView webView = (WebView)theInflatedView.findViewById(R.id.mentions_webView);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(false);
		String htmlCode = FileOperationsHelper.readFromfile("mentions_legales.html", this);
		// replace swaps every occurrence, so a density of 240 turns each "$dpi" in the page into
		// "240".
		htmlCode = htmlCode.replace("$dpi", ""+Tools.getDpi(this));
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.loadData(htmlCode, "text/html; charset=UTF-8", null);
	}
	
	
	@Override
	protected void onResume() {
		Tracker.trackIt(this, "Mentions légales");
		super.onResume();
		
	}
	
	
	/**
	 * Left empty, so fragment changes requested through the base class never alter this page.
	 */
	@Override
	public void changeMainContent(Fragment fragment, boolean addToBackStack,
			String tag) {
		// nothing to do
		
		
	}

	public void onClickFermer(View v)
	{
		this.finish();
	}

}
