/*
 * Sets up the framework's process-wide services, but only when a subclass calls initializeAll with
 * its database and configuration, since onCreate does nothing beyond the platform call. The
 * configuration is stored in a field that every initialize step reads, so it is assigned first.
 * The steps then run in a fixed order: log flags, database, properties from an asset file,
 * analytics, and the optional device inspector. onLowMemory releases the AQuery cache in the
 * background.
 */
package com.ralrilix.framework.platform;

import android.app.Application;

import com.androidquery.util.AQUtility;
import com.ralrilix.deviceinspector.PzDeviceInspector;
import com.ralrilix.deviceinspector.PzDeviceOptions;
import com.ralrilix.framework.R;
import com.ralrilix.framework.base.DatabaseService;
import com.ralrilix.framework.base.PzDatabase;
import com.ralrilix.framework.base.properties.PropertiesManager;
import com.ralrilix.framework.network.engine.BaseRequest;
import com.ralrilix.framework.stats.PzAnalytics;
import com.ralrilix.framework.utils.PzDevelopment;
import com.ralrilix.framework.utils.PzLog;

public class PzApplication extends Application {
	
	protected PzConfiguration configuration = null;
	
	@Override
    public void onCreate(){
        super.onCreate();
    }
	
	protected void initializeAll(PzDatabase database, PzConfiguration configuration) {
		PzLog.d("Platform initialization");
		// The field is assigned before the null check, so a failed call leaves it null and the
		// exception stops every step below.
		this.configuration = configuration;
		
		if (this.configuration == null) {
			throw new IllegalStateException("Configuration instance is not set");
		}
		
		// Log flags go first so the "-->" messages from later steps follow the configured
		// settings.
		initializeLog();
		initializeDatabase(database);
		initializeProperties();
		initializeAnalytics();
		initializeCrittercism();
		initializePzDI();
	}
	
	
	@Override
    public void onLowMemory() {
        // Release the AQuery cache on low memory
        AQUtility.cleanCacheAsync(this);
        super.onLowMemory();
    }
	
	protected void initializeLog() {
		PzLog.d("--> Log");
		PzLog.APPLICATION_NAME = configuration.LOG_APP_NAME;
		PzLog.LOG_DEBUG_ENABLED = configuration.LOG_DEBUG_ENABLED;
		PzLog.LOG_ERROR_ENABLED = configuration.LOG_ERROR_ENABLED;
		PzLog.LOG_VERBOSE_ENABLED = configuration.LOG_VERBOSE_ENABLED;
		PzLog.LOG_WARNING_ENABLED = configuration.LOG_WARNING_ENABLED;
	}
	
	protected void initializeDatabase(PzDatabase database) {
		PzLog.d("--> Database");
		// The locale comes from the app's lang string and is set before the instance is created
		// and opened; the opened instance is then registered with DatabaseService for shared use.
		PzDatabase.initWithLocale(getApplicationContext(), getString(R.string.lang));
		database.create(getApplicationContext());
		database.open();
		DatabaseService.setDatabase(database);
		
		// Only in debug mode is the database file copied to the SD card, with the same name for
		// source and target, e.g. lang "fr" gives database_fr.db.
		if (configuration.DEBUG) {
			PzDevelopment.copyDatabaseToSD(this,
										   "database_" + getString(R.string.lang) + ".db",
										   "database_" + getString(R.string.lang) + ".db");
		}
	}
	
	protected void initializeProperties() {
		// With no CONFIG_FILENAME set, no properties are loaded and nothing is logged for this
		// step.
		if (configuration.CONFIG_FILENAME != null) {
			PzLog.d("--> Properties");
			PropertiesManager propertiesManager = PropertiesManager.getInstance();
			propertiesManager.readFromAsset(getApplicationContext(),
											configuration.CONFIG_FILENAME);
		}
	}
	
	protected void initializeAnalytics() {
		PzLog.d("--> Analytics");
		// Xiti gets its subdomain and site id before the enabled flag is applied.
		PzAnalytics.initXiti(configuration.XITI_SUBDOMAIN, configuration.XITI_SITE_ID);
		PzAnalytics.enableXiti(configuration.XITI_ENABLED);
	}

	protected void initializeCrittercism() {

	}
	
	protected void initializePzDI() {
		// The inspector singleton is initialized before its configuration fetch and forced send.
		// Only after that is BaseRequest.USE_PZDI switched on, for all requests.
		if (configuration.PZDI_ENABLED) {
			PzLog.d("--> PzDeviceInspector");
			PzDeviceOptions options = new PzDeviceOptions(configuration.PZDI_BUNDLE_ID,
														  configuration.PZDI_BASE_URL,
														  configuration.PZDI_REFRESH_TIME);
			PzDeviceInspector.getInstance().initialize(getApplicationContext(), options);
			
			PzDeviceInspector.getInstance().getConfiguration(getApplicationContext());
			PzDeviceInspector.getInstance().forceSend(getApplicationContext());
			
			BaseRequest.USE_PZDI = true;
		}
	}
	
	protected void initializeGCM() {
		if (configuration.GCM_ENABLED) {
			PzLog.d("--> GCM");
		}
	}

}
