package com.ralrilix.framework.network.engine;

/**
 * Base of the platform requests.
 */
public class BaseRequest {

	// Set once PzDeviceInspector is initialized
	public static boolean USE_PZDI = false;
}
