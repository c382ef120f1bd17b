/*
 * Looks up the installation identifier by delegating to PzAndroidSystem, with no caching or
 * formatting of its own.
 */
package com.zalletra.statics;

import android.content.Context;

import com.ralrilix.framework.utils.PzAndroidSystem;

public class Id {
	/**
	 * Identifiant stable de l'installation, envoyé dans l'en-tête ods-mobile-id.
	 */
	public static String getId(Context context) {
		return PzAndroidSystem.getAndroidUdidGenerated(context);
	}
}
