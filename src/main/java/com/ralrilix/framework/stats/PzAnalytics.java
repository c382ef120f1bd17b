package com.ralrilix.framework.stats;

import android.content.Context;

import com.at.ATParams;
import com.at.ATTag;
import com.ralrilix.framework.utils.PzLog;

/**
 * Static, process-wide tracking state. Call enableXiti(true) and initXiti before startTracking,
 * then trackPage.
 */
public class PzAnalytics {
	private static boolean XITI_ENABLED 		= false;
	private static String XITI_SUBDOMAIN 		= null;
	private static String XITI_SITE_ID 			= null;
	
	private static String ANALYTICS_PREFIX 		= null;
	
	
	private static ATParams atp = null;


	//---------------------------
	// Public functions
	//---------------------------
	
	
	/**
	 * Begin to listen (Xiti only)
	 * Should be called in the OnStart method of main activity
	 * @param c
	 * 		The activity
	 * @param analyticsPrefix
	 * 		The prefix for any tracking
	 * @throws IllegalStateException if Xiti has not been enabled
	 */
	public static void startTracking(Context c, String analyticsPrefix) {
		// Tracking cannot start unless enableXiti(true) was called first; calling this while
		// disabled throws.
		if (!XITI_ENABLED) {
			throw new IllegalStateException("No analytics information has been set");
		}
		
		ANALYTICS_PREFIX = analyticsPrefix;
		
		if (XITI_ENABLED) {
			// Uses whatever initXiti stored, so initXiti must run before this call.
			ATTag.init(c, XITI_SUBDOMAIN, XITI_SITE_ID);
			PzLog.d("Analytics: Xiti tracker started");
		}
	}	
	

	
	/**
	 * Enable or disable tracking with xiti
	 */
	public static void enableXiti(boolean enabled) {
		XITI_ENABLED = enabled;
	}
	
	public static void initXiti(String subdomain, String siteID) {
		XITI_SUBDOMAIN = subdomain;
		XITI_SITE_ID = siteID;
	}
	
	
	
	/**
	 * Send the page track information to Xiti
	 * @param pageName
	 * 		The page name
	 */	
	public static void trackPage(String pageName) {
		// Only the dispatch depends on the flag; the log line below runs even when Xiti is
		// disabled.
		if (XITI_ENABLED) {
			xitiDispatch(ANALYTICS_PREFIX + pageName);
		}
		
		PzLog.d("Analytics: Track page " + ANALYTICS_PREFIX + pageName);
	}
	
	
	//---------------------------
	// Xiti functions
	//---------------------------
	
	private static void xitiDispatch(String pageName) {
		// A fresh ATParams is built for every page and kept in atp until the next dispatch.
		atp = new ATParams();
		atp.setPage(pageName);
		atp.xt_sendTag();
	}
	
	

}
