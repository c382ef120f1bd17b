/*
 * Decides the language from the "lang" string resource that Android selects, not by reading the
 * locale itself.
 */
package com.zalletra.utils;

import android.content.Context;

import com.cytavex.meninvest.gl.R;

public class LangUtils {

	/**
	 * L'application est en français quand sa ressource "lang" vaut "fr".
	 */
	public static boolean isFrench(Context context) {
		return "fr".equals(context.getString(R.string.lang));
	}
}
