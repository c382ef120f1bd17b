/*
 * Sets the inherited PzConfiguration fields in its constructor: all four log levels on under one
 * log name, and debug, the properties file and Xiti off.
 */
package com.zalletra.platform;

import com.ralrilix.framework.platform.PzConfiguration;

/**
 * Platform settings of the application.
 */
public class MyPzConfiguration extends PzConfiguration {

	public MyPzConfiguration() {
		LOG_APP_NAME = "GLApplication";
		LOG_DEBUG_ENABLED = true;
		LOG_ERROR_ENABLED = true;
		LOG_VERBOSE_ENABLED = true;
		LOG_WARNING_ENABLED = true;

		DEBUG = false;
		// No properties file in the assets
		CONFIG_FILENAME = null;

		// Xiti tracking is not used
		XITI_ENABLED = false;
	}
}
