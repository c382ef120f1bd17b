/*
 * Shows a store news page in a WebView added to the inherited mainLayout, loading the URL from the
 * intent extra "kStoreNewsUrl" and picking the cache mode from network availability.
 */
package com.zalletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalletra.common.networks.ConnectionHelper;
import com.zalletra.utils.Screen;
import com.cytavex.meninvest.gl.R;

public class SingleStoreNewsActivity extends MainActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            final String storeNewsUrl = (String) i.getExtras().get("kStoreNewsUrl");
            LayoutInflater inflater = LayoutInflater.from(SingleStoreNewsActivity.this);
            View theInflatedView = inflater.inflate(R.layout.single_store_news, mainLayout, false);
            Screen.adapt(this, theInflatedView);
            mainLayout.addView(theInflatedView);
            webView = (WebView) theInflatedView.findViewById(R.id.single_storenews_layout);
            // Returning false lets the WebView load clicked links itself instead of handing them
            // to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            WebSettings webSettings = webView.getSettings();
            // File access is on, but pages loaded from file URLs may not read other files or reach
            // other origins.
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAppCacheEnabled(true);
            // The application cache is capped at 4 * 1024 * 1024 = 4,194,304 bytes and kept in the
            // app's cache directory.
            webSettings.setAppCacheMaxSize(4 * 1024 * 1024);
            webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
            webSettings.setJavaScriptEnabled(true);
            // Online, LOAD_DEFAULT follows normal cache rules; offline, LOAD_CACHE_ELSE_NETWORK
            // uses any cached copy even if expired. Both branches load the same URL.
            if (ConnectionHelper.isNetworkAvailable(this)) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                webView.loadUrl(storeNewsUrl);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.loadUrl(storeNewsUrl);
            }
        } else {
            finish();
        }
    }

    @Override
    public void changeMainContent(Fragment fragment, boolean addToBackStack, String fragment_tag) {
    }
}
