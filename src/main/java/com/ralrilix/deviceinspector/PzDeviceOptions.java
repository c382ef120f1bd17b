// Plain stand-in: only reached from PzApplication.initializePzDI(), which GLApplication never calls.
package com.ralrilix.deviceinspector;

public class PzDeviceOptions {

	private String mBundleId;
	private String mBaseUrl;
	private int mRefreshTime;

	/**
	 * Keeps the three values exactly as passed: nothing checks them, so null strings or a zero
	 * refresh time are stored unchanged.
	 */
	public PzDeviceOptions(String bundleId, String baseUrl, int refreshTime) {
		mBundleId = bundleId;
		mBaseUrl = baseUrl;
		mRefreshTime = refreshTime;
	}
}
