/*
 * Loads key/value pairs from asset files into one shared Properties object behind a lazily created
 * instance.
 */
package com.ralrilix.framework.base.properties;

import android.content.Context;

import com.ralrilix.framework.utils.PzLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the properties read from a .properties file of the assets.
 */
public class PropertiesManager {

	private static PropertiesManager instance;

	private Properties mProperties = new Properties();

	public static PropertiesManager getInstance() {
		if (instance == null) {
			instance = new PropertiesManager();
		}
		return instance;
	}

	public void readFromAsset(Context context, String assetFileName) {
		try {
			InputStream input = context.getAssets().open(assetFileName);
			try {
				// Each call adds to the same object, so a later file overrides keys of an earlier
				// one; a failed read is only logged.
				mProperties.load(input);
			} finally {
				input.close();
			}
		} catch (IOException e) {
			PzLog.e("Properties: cannot read " + assetFileName + ": " + e.getMessage());
		}
	}
}
