package com.zalletra.common.views.webviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.LOG;

/**
 * Extends the CordovaWebView to customize edit mode reporting and key handling.
 */
public class FsCordovaWebView extends CordovaWebView {
    public FsCordovaWebView(Context context) {
        super(context);
    }

    public FsCordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FsCordovaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FsCordovaWebView(Context context, AttributeSet attrs, int defStyle,boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }
	
    @Override
    public boolean isInEditMode() {
        // Always returns true, so any check of isInEditMode() treats this view as being in edit
        // mode, even at runtime.
        return true;
    }

    // Function to handle key presses like back buttons, menu buttons, volume controls.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Defaults to true, so the back key and the menu key with a focused child consume the
    	// event without reaching super.
    	boolean result = true;
    	
    	// keyDownCodes controls the list of keys that are enabled as listeners.
    	if (keyDownCodes.contains(keyCode)) {
	    	
	    	// Volume keys reach JavaScript only when registered in keyDownCodes. They are then
	    	// fired as document events and consumed.
	    	if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {    	
	            LOG.d("CordovaWebView", "Down Key Hit");
	            this.loadUrl("javascript:cordova.fireDocumentEvent('volumedownbutton');");
	        	result = true;
	        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {    	
	            LOG.d("CordovaWebView", "Up Key Hit");
	            this.loadUrl("javascript:cordova.fireDocumentEvent('volumeupbutton');");
	        	result = true;
	        }
	    	
	        else {
	        	result =  super.onKeyDown(keyCode, event);
	        }
	    }
	    
	    // Keys not registered as listeners
	    else {
	        
	    	// Back key navigates the web history
	    	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    		// Back is consumed even when there is no history, so the key never falls through
	    		// to super here.
	    		if (this.canGoBack()) { 
		            this.goBack();  
		        } 
	    	}
	    	
	    	// Show options/settings in an overlay menu
	        else if (keyCode == KeyEvent.KEYCODE_MENU) {
	        	View view = this.getFocusedChild();
	        	// With no focused child the menu key falls back to default handling. Otherwise the
	        	// keyboard is hidden before the menu opens.
	        	if(view != null){
	        	      InputMethodManager mgr = (InputMethodManager) cordova.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        	      mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	        	      cordova.getActivity().openOptionsMenu();
	        	}
	        	else
	        		result =  super.onKeyDown(keyCode, event);
	        }
	        
	        else {
	        	result =  super.onKeyDown(keyCode, event);
	        }
	    }
    	
	    return result;
  	}
}
