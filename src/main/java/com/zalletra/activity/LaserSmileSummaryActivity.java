/*
 * Loads the page named by the "url" intent extra in a Cordova web view, using a user agent built
 * from the app's version name, and fills the header with the stored user's name and points. A
 * progress HUD starts in onCreate. A new HUD starts on each navigation when none is showing, and
 * onPageFinished closes it, so progressHUD always holds the latest one. Of the CordovaInterface
 * methods, only getActivity does anything: it returns this activity. The others are empty or
 * return null. onDestroy runs the superclass teardown and then the web view's destroy handling.
 */
package com.zalletra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalletra.common.tools.MbProgressHUDAsync;
import com.zalletra.model.User;
import com.zalletra.model.UserDAO;
import com.zalletra.utils.Utils;
import com.cytavex.meninvest.gl.R;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class LaserSmileSummaryActivity extends MainActivity implements CordovaInterface
{
	private final String TAG = "ReleveSmileActivity";
	private MbProgressHUDAsync progressHUD = null;
    /**
     * Holds a reference to this same instance.
     */
    private LaserSmileSummaryActivity currentClass=this;
    // Set in onCreate, once the activity has its context.
    private String customUserAgent;
    private CordovaWebView cordovaWebview = null;

    
    
    
    /**
     * Exposes the web view assigned in onCreate; before then it returns null.
     */
    public CordovaWebView getCordovaWebview() {
		return cordovaWebview;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		customUserAgent=getCustomUserAgent();

		// Create the inflator instance
		LayoutInflater inflater = LayoutInflater.from(this);

		// Inflate our content view onto the frame layout in 'LayoutContainer'
		View theInflatedView = inflater.inflate(R.layout.activity_laser_smile_summary, mainLayout, false); 

		// Display this view onto our Activity's screen
		mainLayout.addView(theInflatedView);

		
		// Cordova's configuration is initialised for this activity before the Cordova web view is
		// set up and loads a page.
		Config.init(this);
		
		// On a fresh instance the field is still null, so a HUD is always running before the first
		// page load starts.
		if (progressHUD == null) {
			
			progressHUD = new MbProgressHUDAsync(MainActivity.self);
			progressHUD.execute();				
		}
		
		
        cordovaWebview = (CordovaWebView) theInflatedView.findViewById(R.id.cordovaWebview);
		// The user agent is set before loadUrl so the initial request already carries it.
		cordovaWebview.getSettings().setUserAgentString(customUserAgent);
        cordovaWebview.getSettings().setJavaScriptEnabled(true);
        cordovaWebview.loadUrl(this.getIntent().getStringExtra("url"));
        cordovaWebview.setWebChromeClient(new CordovaChromeClient(this, cordovaWebview));
		initLoginHeader();
        
        cordovaWebview.setWebViewClient(new CordovaWebViewClient(this, cordovaWebview) {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) 
		    {		    	
                // Starting a new HUD only when none is showing keeps overlays from stacking across
                // redirects. Returning false lets the web view load the URL itself.
                if (!progressHUD.isProgressHudShowing())
                {
                    progressHUD = new MbProgressHUDAsync(MainActivity.self);
        			progressHUD.execute();
                }
				return false;
		    }
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	// The showing check avoids closing a HUD that was already dismissed, such as when
		    	// several loads finish in a row.
		    	if(progressHUD.isProgressHudShowing())
		    	{
		    		progressHUD.closeProgressHUD();
		    	}	    	
		        super.onPageFinished(view, url);
		    }
		    @Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				Utils.showToast(getActivity(), "Activez votre connexion internet pour accéder à cette page.");
			}
		});
	}
	
	/**
	 * InitLoginHeader.
	 * 
	 * Summary: Init the sub menu Header with dynamic user data
	 */
	private void initLoginHeader()
	{
		// Reads the stored user from the DAO. initLoginHeader runs in onCreate, so the header
		// shows this data from the start.
		UserDAO userDao = UserDAO.getDAO(this.getActivity());
		User user = userDao.getUser();
		// Set title display...
		ViewSwitcher vs = (ViewSwitcher) mainLayout.findViewWithTag("loginHeaderSwitching");
		// Child 1 of the switcher is the variant that holds the user fields filled in below.
		vs.setDisplayedChild(1);
		// Show the user's full name
		TextView tv = (TextView) mainLayout.findViewById(R.id.tvHpUserName);
		// Joins first and last name with a single space, so "Anne" and "Roy" display as "Anne
		// Roy".
		tv.setText(user.getFirstName() + " " + user.getLastName());
		vs = (ViewSwitcher) mainLayout.findViewById(R.id.headerSmilePointSwitching);
		vs.setDisplayedChild(1);
		tv = (TextView) mainLayout.findViewById(R.id.tvHeaderSmilePoint);
		// The points value is followed by a fixed suffix; 120 points display as "120 S'Miles".
		tv.setText(user.getSmiles() + " S'Miles");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a teardown that happens before onCreate assigned the web view.
		if (this.cordovaWebview != null) {
			this.cordovaWebview.handleDestroy();
		}
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,int requestCode) {

	}
	
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		
	}
	
	@Override
	public void changeMainContent(Fragment fragment, boolean addToBackStack, String tag) {
		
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
	
	public String getCustomUserAgent()
	  {
		PackageInfo pInfo=null;
		try {
			// Reads this package's info through the inherited self reference, with flags 0.
			pInfo = self.getPackageManager().getPackageInfo(self.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch(NullPointerException e){
			e.printStackTrace();
		}
		 
		// The result is a literal prefix, a hyphen and versionName; a versionName of "2.3" gives
		// the prefix followed by "-2.3".
		return "GLMobile-"+pInfo.versionName;
	  }
 
}
