package com.ralrilix.framework.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.ralrilix.framework.R;
import com.ralrilix.framework.view.PzDialog;

public class PzIntent {
	
	/**
	 * Launch Google Maps and show a place from its latitude and longitude coordinates.
	 * @param context
	 * 		The activity
	 * @param latitude
	 * 		The latitude of the geographical coordinates
	 * @param longitude
	 * 		The longitude of the geographical coordinates
	 * @param placeName
	 * 		The place name
	 */
	public static void showOnGoogleMaps(Context context, double latitude, double longitude, String placeName) {
		  // Builds a geo URI centred on 0,0 whose query is "lat,lng(label)". For example, 48.85,
		  // 2.35, "Town Hall" gives "geo:0,0?q=48.85,2.35(Town+Hall)". Only spaces are replaced,
		  // and a null placeName throws.
		  String uriLocation = "geo:0,0?q=" +
                                    latitude + "," +
                                    longitude +
                                    "(" + placeName.replace(' ', '+') + ")";

		  // An ActivityNotFoundException here reaches the caller.
		  context.startActivity(
		                    new Intent(android.content.Intent.ACTION_VIEW,
		                               Uri.parse(uriLocation)));
	}
	
	/**
	 * The coordinates are inserted exactly as given, with no number check.
	 */
	public static void showOnGoogleMaps(Context context, String latitude, String longitude, String placeName) {
		  String uriLocation = "geo:0,0?q=" +
                                    latitude + "," +
                                    longitude +
                                    "(" + placeName.replace(' ', '+') + ")";

		  context.startActivity(
		                    new Intent(android.content.Intent.ACTION_VIEW,
		                               Uri.parse(uriLocation)));
	}	
	

	/**
	 * Show an URL in the Web Browser
	 * @param context
	 * 		The activity that request the URL display
	 * @param url
	 * 		The URL to display
	 */
	public static void showInBrowser(Context context, String url) {
		try {
	        // An invalid URL is ignored and nothing is shown.
	        if (URLUtil.isValidUrl(url)) {
	            Uri uri = Uri.parse(url);
	            Intent i = new Intent(Intent.ACTION_VIEW, uri);
	            context.startActivity(i);
	        }
	    }
	    catch (ActivityNotFoundException e) {
	    	// Reached only when no activity can handle the URL.
	    	PzDialog.showInformationDialog(context, R.string.intent_no_browser, 0);
	    }
	}	
	

}
