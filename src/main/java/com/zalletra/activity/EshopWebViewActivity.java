package com.zalletra.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalletra.common.tools.MbProgressHUDAsync;
import com.zalletra.common.utile.Tools;
import com.zalletra.common.views.CustomSearchView;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.Constantes;
import com.zalletra.utils.Utils;
import com.cytavex.meninvest.gl.R;

public class EshopWebViewActivity extends MainActivity implements CustomSearchView.OnCustomSearchViewListener,View.OnTouchListener{
	
	/**
	 * The WebView of this instance.
	 */
	public WebView wv_eshop;
	private LinearLayout ll_search_section;
	private MbProgressHUDAsync progressHUD;
	/**
	 * Set when the CART_DIRECT extra is present, at the same time as the search box is hidden.
	 */
	private boolean fromCartButton = false;
	/**
	 * Counts navigations that followed a touch. Each Back press spends one count on a WebView
	 * goBack.
	 */
	public int iterateLink = 0;
	
	/**
	 * Set by onTouch and cleared by the next shouldOverrideUrlLoading call, so only navigations
	 * that follow a touch are counted.
	 */
	private boolean userAction = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View theInflatedView = Tools.customInflate(this, R.layout.activity_webview_eshop_activity,
		      mainLayout);
		mainLayout.addView(theInflatedView);
		
		// The HUD starts before the first load so it covers it. onPageFinished closes it.
		if(progressHUD == null){
			progressHUD = new MbProgressHUDAsync(self);
			progressHUD.execute();
		}
		wv_eshop = (WebView) findViewById(R.id.eshop_webView);
		ll_search_section = (LinearLayout) findViewById(R.id.eshop_search_section);
		((CustomSearchView) findViewById(R.id.sv_Custom)).setOnCustomSearchView(this);
		
		// Appends a fixed marker and the app's version name to the WebView's default user agent.
		wv_eshop.getSettings().setUserAgentString(wv_eshop.getSettings().getUserAgentString() + "-GLMobile-3.4-Android-" + Tools.getVersionName(this));
		wv_eshop.setOnTouchListener(this);
		wv_eshop.setWebChromeClient(new WebChromeClient());
		wv_eshop.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// tel: links open the dialer with the number (ACTION_DIAL): the user places the
				// call. Returning true stops the WebView from loading them.
				if(url.startsWith("tel:"))
				{
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					return true;
				}
				else 
				{
				    // These links do not load in the WebView. They open EshopActivity with a slide
				    // transition.
				    if(null != url && url.contains("gl://menu"))
					{
						startActivity(new Intent(view.getContext(), EshopActivity.class));
						overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
						return true;
					}
				    else
				    {
				    	// Every navigation that the WebView loads starts a new HUD unless one is
				    	// already showing. onPageFinished closes it.
				    	if(progressHUD.isProgressHudShowing() == false)
				    	{
				    		progressHUD = new MbProgressHUDAsync(EshopWebViewActivity.this);
				    		progressHUD.execute();
				    	}
				    	
				    	// For example, a touch followed by a link tap takes iterateLink from 0 to
				    	// 1. Redirects with no new touch leave the count unchanged.
				    	if(userAction)
				    	{
				    		iterateLink++;
				    		userAction = false;
				    	}
				    	
				    	// Only an exact match with the cart URL, ignoring case, hides the search
				    	// box. Every other URL leaves it as it is.
				    	if (Constantes.URL_PANIER.compareToIgnoreCase(url) == 0)
				    	{
				    		hideEshopSearchSection();
				    	}
				    	
				    	// Returning false lets the WebView load the URL itself.
				    	return false;
				    }
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Any load error reported for a page shows the same toast. Nothing is retried.
				Utils.showToast(self, "Activez votre connexion internet pour accéder à cette page.");
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressHUD.isProgressHudShowing())
					progressHUD.closeProgressHUD();

				super.onPageFinished(view, url);
			}
		});
		
		wv_eshop.getSettings().setJavaScriptEnabled(true);
		wv_eshop.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		Intent intent = getIntent();
		
		// On initialise le titre
		String page_title = intent.getStringExtra("PAGE_TITLE");
		if ((page_title != null) && (page_title != "") ) changeTitle(page_title);
		
		// On initialise si on cache la section de recherche
		String sCartDirect = intent.getStringExtra("CART_DIRECT");
		// Any non-null value of this extra hides the search box from the start.
		if ((sCartDirect != null) && (sCartDirect != "") )
		{
			hideEshopSearchSection();
			fromCartButton = true;
		}
		
		// restoreState brings back the WebView history, so ESHOP_URL is not loaded again after a
		// recreation.
		if (null != savedInstanceState) {
			wv_eshop.restoreState(savedInstanceState);
		} else {
			String url = intent.getStringExtra("ESHOP_URL");
			if (null != url && url != "") {
				wv_eshop.loadUrl(url);
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		wv_eshop.saveState(outState);
	}
	
	public void hideEshopSearchSection() {
		if (ll_search_section.getVisibility() == View.VISIBLE)
		{
			ll_search_section.setVisibility(View.GONE);
		}
	}


	@Override
	public void changeMainContent(Fragment fragment, boolean addToBackStack, String tag) {}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		userAction = true;
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// Example: two touch-led links give a count of 2. The first two Back presses step back in
		// the WebView, and the third closes the activity.
		if(iterateLink > 0)
		{
			iterateLink --;
			wv_eshop.goBack();
		}
		else
		{
			if(fromCartButton)
			{
				super.onBackPressed();
			}
			else
			{
				super.onBackPressed();
			}
		};
	    return;
	}
	private void changeTitle(String title)
	{
		// The text title replaces the image title. The image is made invisible, so it still keeps
		// its space.
		ImageView myImageView = (ImageView) findViewById(R.id.eshop_title);
		myImageView.setVisibility(View.INVISIBLE);
		
		TextView myTextView = (TextView) findViewById(R.id.eshop_wv_custom_title);
		// The &#9733; entity is removed from the title text before it is shown.
		myTextView.setText(title.replace("&#9733;", ""));
		myTextView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onSearchClicked(CharSequence search, View searchView) {
		// A null or empty search does nothing.
		if (!TextUtils.isEmpty(search)) {
			// Commas become plus signs. For example, "red,shoes" is appended to the base search
			// URL as "red+shoes".
			String searchAction = search.toString().replaceAll(",", "+");
			Tracker.trackIt(this, "Eshop-Search");
			String url = Constantes.ESHOP_BASE_SEARCH_URL + searchAction;
			Intent intent = new Intent();
			// Each search opens a new instance of this activity on top of the current one. Back
			// from the results therefore returns to the page that was showing before.
			intent.setClassName(this, EshopWebViewActivity.class.getName());
			intent.putExtra("ESHOP_URL", url);
			startActivity(intent);
		}

	}

	@Override
	public void onEditTextChanged(CharSequence searchText) {
	}
}
