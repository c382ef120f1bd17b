/*
 * Abstract splash screen that shows its layout for a fixed time, can fetch an ad description as
 * JSON in parallel, and then either shows the ad image for the ad's own delay or opens the main
 * activity. Subclasses set URLs and resource ids in configure(), which runs before
 * checkConfiguration validates them. The timer task and the ajax callback coordinate through
 * status and adTimerDone. The timer decides the outcome: it shows the ad only if one has already
 * arrived, and any answer after that is dropped.
 */
package com.ralrilix.framework.platform.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralrilix.framework.R;
import com.ralrilix.framework.utils.PzDate;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONObject;

public abstract class SplashActivity extends Activity {
	
	protected static final int AD_ERROR = 0;
	protected static final int AD_LOADING = 1;
	protected static final int AD_OK = 2;
	protected static final int AD_UNDEFINED = -1;
	
	/**
	 * Static, so one value is shared by all splash activities; it must be true before onCreate for
	 * the ad request to be sent.
	 */
	public static boolean AD_ENABLED = false;
	
	protected AQuery aq = null;
	
	/**
	 * AD_UNDEFINED when ads are off, AD_LOADING while the request runs, AD_OK after a non-null
	 * answer, AD_ERROR after a null one.
	 */
	protected int status = AD_UNDEFINED;
	protected boolean adTimerDone = false;
	
	/**
	 * Milliseconds before the timer task runs, 3000 = 3 s; configure() can change it because it is
	 * read afterwards.
	 */
	protected int SHOW_MAIN_MENU_AFTER = 3000;
	
	// Specific configuration
	protected String baseUrl = null;
	protected String urlSplashAd = null;
	/**
	 * -1 marks an unset resource id, which checkConfiguration rejects, as it does for advertRes.
	 */
	protected int layoutRes = -1;
	protected int advertRes = -1;
	
	protected Advertisement ad = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configure();  // Configure specific parameters
		checkConfiguration();
		
		setContentView(layoutRes);
		
		aq = new AQuery(this);
		
		// The timer is posted before the request, so the splash never waits longer than
		// SHOW_MAIN_MENU_AFTER for the ad.
		handler.postDelayed(showMainActivityTask, SHOW_MAIN_MENU_AFTER);
		
		if (AD_ENABLED) {
			status = AD_LOADING;
			// AQuery calls back by method name on this object, so renaming jsonCallback or
			// changing its signature breaks delivery.
			aq.ajax(urlSplashAd, JSONObject.class, this, "jsonCallback");
		}
	}
	
	@Override
	protected void onDestroy() {
		// A splash screen that is left shows neither the ad nor the main activity.
		handler.removeCallbacks(showMainActivityTask);
		handler.removeCallbacks(showMainMenuTask);
		super.onDestroy();
	}
	
	Handler handler = new Handler();
	
	Runnable showMainActivityTask = new Runnable() {
		@Override
		public void run() {

			adTimerDone = true;
			PzLog.e("Ad: timer done");
			
			// Only a parsed ad leads to showAd; loading, error or undefined status opens the main
			// activity.
			if (status == AD_OK) {
				showAd();
			} else {
				showMainActivity();
			}
 			
		}
	};
	
	Runnable showMainMenuTask = new Runnable() {
		
		@Override
		public void run() {
			showMainActivity();
		}
	};
	
	
	
	  public void jsonCallback(String url, JSONObject json, AjaxStatus status) {
		  // Once the timer has fired without an ad, the main activity is shown: a late ad is left.
		  if (adTimerDone) {
			  return;
		  }
		  if (json != null) {
			  parseAdvert(json);
			  // AD_OK is set even when there is no "data" object; ad then stays null and showAd
			  // falls through to the main activity.
			  this.status = AD_OK;
			  if (adTimerDone) {
				  showAd();
			  }
		  } else {
			  this.status = AD_ERROR;
			  PzLog.e("Ad: error");
		  }
	  }
	  
	  /**
	   * Expects a "data" object with delay, start_date, end_date, image, and "Translation" keyed
	   * by language code, each entry holding an image.
	   */
	  private void parseAdvert(JSONObject response) {
		  // General variables:
		  JSONObject data = response.optJSONObject("data");
		  if ( data != null ) {
			  ad = new Advertisement();
			  // Delay is in seconds, e.g. "2.5" becomes 2500 ms; a missing or empty one is 0.
			  ad.setDelay((float) data.optDouble("delay", 0));
			  ad.setStartDate(data.optString("start_date"));
			  ad.setEndDate(data.optString("end_date"));
			  // The null fallback lets getBestImage tell a missing default image from an empty
			  // one.
			  ad.setDefaultImage(data.optString("image", null));
			  
			  JSONObject translationObject = data.optJSONObject("Translation");
			  if ( translationObject != null ) {
				  JSONObject adObject = translationObject.optJSONObject(getString(R.string.lang));
				  if ( adObject != null ) {
					  ad.setTranslatedImage(adObject.optString("image"));
				  }
			  }
		  }
	  }
	  
	  private void showAd() {
		  // The ad is shown only if parsed and today falls between its start and end dates;
		  // otherwise the main activity opens at once.
		  if ( ad != null && PzDate.isTodayBetweenDates(ad.getStartDate(), ad.getEndDate())) {
			  PzLog.e("Ad: showing image");
			  aq.id(advertRes).image(baseUrl + ad.getBestImage(),
					  					  		false, 	// memory cache
					  					  		true, 	// file cache
					  					  		0, 		// target width
					  					  		-1, 	// fallback
					  					  		null, 	// preset bitmap
					  					  		-1);	// animation
			  // showMainMenuTask follows after the ad's delay; a delay of 0 posts it with no wait.
			  handler.postDelayed(showMainMenuTask, (long) (ad.getDelay() * 1000));
		  } else {
			  showMainActivity();
		  }
	  }
	  
	  private void checkConfiguration() {
		  if (urlSplashAd == null) {
			  throw new IllegalStateException("url_splash_ad should be set in SplashActivity.configure()");
		  }
		  if (layoutRes == -1) {
			  throw new IllegalStateException("layoutRes should be set in SplashActivity.configure()");
		  }
		  if (advertRes == -1) {
			  throw new IllegalStateException("advertRes should be set in SplashActivity.configure()");
		  }
	  }

	
	
	
	
	protected abstract void configure();
	protected abstract void showMainActivity();
	
	

	public class Advertisement {
		private float delay;
		private String startDate;
		private String endDate;
		private String defaultImage;
		private String translatedImage;
		private Bitmap bitmap;
		

		public float getDelay() {
			return delay;
		}

		public void setDelay(float delay) {
			this.delay = delay;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getEndDate() {
			return endDate;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public String getDefaultImage() {
			return defaultImage;
		}

		public void setDefaultImage(String defaultImage) {
			this.defaultImage = defaultImage;
		}

		public String getTranslatedImage() {
			return translatedImage;
		}

		public void setTranslatedImage(String translatedImage) {
			this.translatedImage = translatedImage;
		}
		
		/**
		 * A non-null translated image wins, e.g. translated "a.png" with default "b.png" gives
		 * "a.png"; if both are null the result is null.
		 */
		public String getBestImage() {
			return (translatedImage != null) ? translatedImage : defaultImage;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		
		
		
	}

}
