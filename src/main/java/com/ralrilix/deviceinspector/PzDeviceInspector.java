// Plain stand-in: only reached from PzApplication.initializePzDI(), which GLApplication never calls.
package com.ralrilix.deviceinspector;

import android.content.Context;

public class PzDeviceInspector {

	private static PzDeviceInspector instance;

	private PzDeviceOptions mOptions;

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static PzDeviceInspector getInstance() {
		if (instance == null) {
			instance = new PzDeviceInspector();
		}
		return instance;
	}

	public void initialize(Context context, PzDeviceOptions options) {
		// Each call replaces the options kept by the previous call.
		mOptions = options;
	}

	public void getConfiguration(Context context) {
	}

	public void forceSend(Context context) {
	}
}
