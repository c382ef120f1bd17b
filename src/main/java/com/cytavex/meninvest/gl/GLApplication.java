/*
 * Sets up the process-wide application object: onCreate stores it in a static field, raises the
 * static status flag, runs initializeAll and then asks a user service for user information.
 * initializeAll keeps the configuration, then initializes logging, the database with the language
 * "fr", properties and analytics, in that order. initializeDatabase closes any open database, then
 * creates and opens it again and hands it to DatabaseService. configureGCM registers with, or
 * leaves, Google Cloud Messaging depending on the stored push preference.
 */
package com.cytavex.meninvest.gl;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalletra.bean.PushPreferences;
import com.zalletra.common.utile.PLog;
import com.zalletra.data.MyPzDatabase;
import com.zalletra.model.UserService;
import com.zalletra.network.request.PushRequest;
import com.zalletra.platform.MyPzConfiguration;
import com.google.android.gcm.GCMRegistrar;
import com.ralrilix.framework.base.DatabaseService;
import com.ralrilix.framework.base.PzDatabase;
import com.ralrilix.framework.platform.PzApplication;
import com.ralrilix.framework.platform.PzConfiguration;
import com.ralrilix.framework.utils.PzLog;

/**
 * Android Application entry point.
 */
public class GLApplication extends PzApplication {
	
	private static final String TAG = "GLApplication";

	public static GLApplication instance = null;

	public static final boolean GENERATE_DB = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initializeAll, so getInstance returns this object for the rest of startup.
		instance = this;
		status = true;
		
        initializeAll(MyPzDatabase.getInstance(), new MyPzConfiguration());
		
		UserService userService = new UserService(this);
    	userService.getUserInfos();
	}

	/**
	 * Get the instance of GLApplication.
	 * 
	 * @return instance of the GLApplication.
	 */
	public static GLApplication getInstance() {
		return instance;
	}

	/**
	 * Application initialization: configuration, log management, database,
	 * properties and analytics.
	 * 
	 * @param db
	 *            Database reference.
	 * @param configuration
	 *            Configuration reference.
	 */
	@Override
	protected void initializeAll(PzDatabase db, PzConfiguration configuration) {
		PzLog.d("Platform initialization");
		
		this.configuration = configuration;

		// A null configuration stops startup with an exception before any initialization step
		// runs.
		if (this.configuration == null)
			throw new IllegalStateException("Configuration instance is not set");

		initializeLog();
		// The language here is fixed, so this call never uses the lang string resource fallback in
		// initializeDatabase.
		initializeDatabase(db, "fr");
		initializeProperties();
		initializeAnalytics();
		initializeCrittercism();
	}

	/**
	 * Initialize the database (generate or update).
	 * 
	 */
	public void initializeDatabase(PzDatabase db, String currentLang) {
		PzLog.d("--> Database");
		
		Log.i(TAG, "in initializeDatabase");

		// GENERATE_DB is false, so this block is skipped; when true it rebuilds replacement data
		// and runs init on a closed database.
		if (GENERATE_DB) {
			if( db.getBDD() != null && db.getBDD().isOpen() ){
				PzLog.d("--> Database already opened -> closing it");
				db.close();
			}
			MyPzDatabase.initStaticReplacementDatas(getApplicationContext());
			db.init(getApplicationContext());
		}
		
		// Closing first means create and open below always start from a closed database, whichever
		// branch ran.
		if( db.getBDD() != null && db.getBDD().isOpen() ){
			PzLog.d("--> Database already opened -> closing it");
			db.close();
		}

		 // A null currentLang falls back to the lang string resource.
		 MyPzDatabase.initWithLocale(getApplicationContext(), currentLang==null?getString(R.string.lang):currentLang);
		 db.create(getApplicationContext());
		 db.open();
		DatabaseService.setDatabase(db);
	}

	private static boolean status = false;

	/**
	 * Returns true from onCreate until onTerminate, and false before onCreate runs.
	 */
	public static boolean getStatus() {
		return status;
	}

	@Override
	public void onTerminate() {
		status = false;
	}

	
	/**
	 * Ask for receiving push notifications to Google Cloud Messaging server,
	 * then enabling GCMIntentService as BroadcastReceiver to be called only if
	 * a registered notification has been sent. See <code>GCMIntentService</code>
	 * to see parsing of notifications.
	 */
	public void configureGCM(String senderID,Context context) {
		try{
				
			// Push accepted: register only when no registration id is stored yet (empty string),
			// otherwise send the push request to the server again.
			if(PushPreferences.getInstance(getApplicationContext()).getAcceptPush())
			{
				GCMRegistrar.checkDevice(this);
				GCMRegistrar.checkManifest(this);
				
				// Register when there is no GCM registration id yet
				if (GCMRegistrar.getRegistrationId(getApplicationContext()).equals("")) {
					GCMRegistrar.register(this, senderID);
				} 
				else {
					new PushRequest(getApplicationContext()).execute();
				}
				
	
			} else {			
				// Push refused: sends the unregister intent directly, sends the push request, then
				// unregisters through GCMRegistrar and releases its resources.
				Intent unregIntent
				   = new Intent("com.google.android.c2dm.intent.UNREGISTER").setPackage("com.google.android.gsf");
				unregIntent.putExtra("app", 
				         PendingIntent.getBroadcast(getApplicationContext(), 0,
				                     new Intent(), 0));
				
				startService(unregIntent);				       
				
				new PushRequest(getApplicationContext()).execute();
				GCMRegistrar.unregister(getApplicationContext());	
				GCMRegistrar.onDestroy(getApplicationContext());
			}
		}catch(Exception e){
			// Any exception from these calls is only logged, so the caller sees no error.
			PLog.d(TAG, "configureGCM", e);
		}
	}
}
