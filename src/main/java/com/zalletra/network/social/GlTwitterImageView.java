/*
 * Twitter share button for offers: a thin AbstractTwitterImageView whose only own behaviour is the
 * fixed callback URL it returns from the getCallbackUrl hook.
 */
package com.zalletra.network.social;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bouton Twitter des offres (AllOffersActivity).
 */
public class GlTwitterImageView extends AbstractTwitterImageView {

	public GlTwitterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GlTwitterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String getCallbackUrl() {
		return "oauth://gl_android_offre";
	}
}
