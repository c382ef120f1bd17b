/*
 * Plain public fields with defaults: every log level on, DEBUG off, and Xiti, PzDeviceInspector
 * and GCM disabled with their ids and URLs null until a subclass assigns them.
 */
package com.ralrilix.framework.platform;

/**
 * Platform settings read by PzApplication. Subclasses change the defaults in their constructor.
 */
public class PzConfiguration {

	// Log
	public String LOG_APP_NAME = null;
	public boolean LOG_DEBUG_ENABLED = true;
	public boolean LOG_ERROR_ENABLED = true;
	public boolean LOG_VERBOSE_ENABLED = true;
	public boolean LOG_WARNING_ENABLED = true;

	public boolean DEBUG = false;

	// Properties file in the assets, none when null
	public String CONFIG_FILENAME = null;

	// Xiti
	public String XITI_SUBDOMAIN = null;
	public String XITI_SITE_ID = null;
	public boolean XITI_ENABLED = false;

	// PzDeviceInspector
	public boolean PZDI_ENABLED = false;
	public String PZDI_BUNDLE_ID = null;
	public String PZDI_BASE_URL = null;
	public int PZDI_REFRESH_TIME = 0;

	public boolean GCM_ENABLED = false;
}
