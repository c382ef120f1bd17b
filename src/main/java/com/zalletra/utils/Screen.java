/*
 * Static helpers that read the current display metrics and configuration, so their results change
 * when the device rotates.
 */
package com.zalletra.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * Adaptation de l'interface à l'écran.
 */
public class Screen {

	/**
	 * Les layouts sont en dp/sp : Android les met déjà à l'échelle de l'écran, il n'y a rien à
	 * recalculer sur la vue.
	 */
	public static void adapt(Context context, View view) {
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dpToAdaptPx(Context context, int dp) {
		// Scaled by density and rounded half up: 3 dp at density 1.5 is 4.5, which gives 5 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
