/*
 * Hosts the login page in a Cordova web view. The page address comes from the "url" extra, and a
 * cardNumber query parameter is added when that extra is given. On every navigation where the
 * inherited stateLoading is false, it looks for the login token cookie. When the cookie exists, it
 * saves the token in the "User_infos" preferences, fetches the user's details, clears the browsing
 * history and signals a successful login. tel: links open the dialer instead of loading. The
 * progress HUD follows the same start and close pattern as the other Cordova screens.
 */
package com.zalletra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.zalletra.common.tools.CookieTools;
import com.zalletra.common.tools.MbProgressHUDAsync;
import com.zalletra.model.UserService;
import com.zalletra.utils.Constantes;
import com.zalletra.utils.Utils;
import com.cytavex.meninvest.gl.R;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class LoginActivity extends MainActivity implements CordovaInterface
{
	private final String TAG = "LoginActivity";
	private MbProgressHUDAsync progressHUD = null;
	// Set in onCreate, once the activity has its context.
	private String customUserAgent;
	private boolean loading=false;
	private CordovaWebView cordovaWebview = null;
    
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The user agent must be computed before it is applied to the web view settings further
		// down.
		customUserAgent=getCustomUserAgent();

		// Create the inflator instance
		LayoutInflater inflater = LayoutInflater.from(this);

		// Inflate our content view onto the frame layout in 'LayoutContainer'
		View theInflatedView = inflater.inflate(R.layout.activity_login, mainLayout, false); 

		// Display this view onto our Activity's screen
		mainLayout.addView(theInflatedView);
		
		if (progressHUD == null) {
			
			progressHUD = new MbProgressHUDAsync(MainActivity.self);
			progressHUD.execute();				
		}
		
		Config.init(this);
		
		// The base login address is passed in by the caller; the card number, if any, is appended
		// to it below.
		String url =  this.getIntent().getStringExtra("url");
        cordovaWebview = (CordovaWebView) theInflatedView.findViewById(R.id.cordovaWebview);
		cordovaWebview.getSettings().setUserAgentString(customUserAgent);
        cordovaWebview.getSettings().setJavaScriptEnabled(true);
        String cardNum = this.getIntent().getStringExtra("cardNumber");
        // A null or empty cardNumber extra leaves the URL unchanged.
        if (cardNum != null && !cardNum.equals("")) {
        	// Uses "?" when the URL has no query yet and "&" otherwise: "/login" becomes
        	// "/login?cardNumber=42", while "/login?x=1" becomes "/login?x=1&cardNumber=42".
        	String urlEnhancementChar = "?";
        	if (url.contains("?")) {
        		urlEnhancementChar = "&";
        	}
        	url += urlEnhancementChar + "cardNumber=" + this.getIntent().getStringExtra("cardNumber");
        	cordovaWebview.loadUrl(url);
		} else {
			cordovaWebview.loadUrl(url);
		}
        
        cordovaWebview.setWebChromeClient(new CordovaChromeClient(this, cordovaWebview));
        cordovaWebview.setWebViewClient(new CordovaWebViewClient(this, cordovaWebview) {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {     
        		// Stays false, letting the web view load the URL, except for tel: links. tel:
        		// links also get no HUD, because no page will load to close it.
        		boolean result = false;
        		// Gestion du progress hud (pas pour un lien téléphonique, que la page ne charge pas)
                if (!progressHUD.isProgressHudShowing() && !url.startsWith("tel:"))
                {
                    progressHUD = new MbProgressHUDAsync(MainActivity.self);
        			progressHUD.execute();
                }
                // This check runs on every navigation, so the first redirect after the server sets
                // the login cookie is the one that completes the login.
                if(!stateLoading)
                {
                    // 1- récupère le cookie de connexion
                    String cookieToken=CookieTools.getCookie(Constantes.GL_BASE_URL, "GLLoginToken");
                    // A null cookie means the user is not logged in yet; nothing is stored and the
                    // navigation goes ahead normally.
                    if( cookieToken != null)
                    {
                        // 2- enregistre le cookie en tant que préférence
    		        	SharedPreferences sharedPref = MainActivity.self.getSharedPreferences("User_infos", Context.MODE_PRIVATE);
    		        	SharedPreferences.Editor editor = sharedPref.edit();
    		        	
    		        	editor.putString("GLLoginToken", cookieToken);
    		        	// commit writes the token synchronously, so it is saved before the
    		        	// user-info request and the login trigger run.
    		        	editor.commit();
    		         
    		        	// 3- récupère les informations de l'utilisateur
    		        	UserService service = new UserService(MainActivity.self);
    		        	// Runs with the main activity as context, so the user details are fetched
    		        	// through that activity.
    		        	service.getUserInfos();
    		        	
    		        	// 4- supprime l'historique du navigateur
    					view.clearHistory();
    						
    		        	// 5- trigger la fonction de connexion réussie
    		        	triggerUserConnected(MainActivity.self);
                    } 
                }
                
                // Gestion des liens téléphoniques
                if (url.startsWith("tel:"))
                {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. Returning true stops the web view from loading the tel: URL.
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                    startActivity(intent);
                    result = true;
                 }
                
				return result;
            }
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	// Closes only a HUD that is still showing, so a page that finishes loading after a
		    	// tel: link closes nothing.
		    	if(progressHUD.isProgressHudShowing())
		    	{
		    		progressHUD.closeProgressHUD();
		    	}	     
		        super.onPageFinished(view, url);
		    }
		    @Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Every load error gets the same connection message, whatever the error code.
				Utils.showToast(getActivity(), "Activez votre connexion internet pour accéder à cette page.");
			}
		});        
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The superclass teardown runs first, then the web view's destroy handling if onCreate got
		// far enough to assign it.
		super.onDestroy();
		if (this.cordovaWebview != null) {
			this.cordovaWebview.handleDestroy();
		}
	}
	
	/**
	 * Fragment swaps and the Cordova callbacks below are empty. getActivity returns this activity,
	 * and the thread pool and message handler return null.
	 */
	@Override
	public void changeMainContent(Fragment fragment, boolean addToBackStack, String tag) {}
	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,int requestCode) {}
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {}
	@Override
	public Activity getActivity() {return this;}
	@Override
	public Object onMessage(String id, Object data) {return null;}
	@Override
	public ExecutorService getThreadPool() {return null;}
	
	public String getCustomUserAgent()
	{
		PackageInfo pInfo=null;
		try {
			pInfo = self.getPackageManager().getPackageInfo(self.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch(NullPointerException e){
			e.printStackTrace();
		}
		 
		// Builds the same prefix-plus-version user agent as the summary screen, so both web views
		// identify alike.
		return "GLMobile-"+pInfo.versionName;
	}

	public CordovaWebView getCordovaWebview() {
		return cordovaWebview;
	}
 
}
