/*
 * Twitter share button for fashion-notebook articles whose only addition is a fixed OAuth callback
 * URL.
 */
package com.zalletra.network.social;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bouton Twitter des articles du carnet mode (ArticleSliderActivity).
 */
public class CarnetModeTwitterImageView extends AbstractTwitterImageView {

	public CarnetModeTwitterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarnetModeTwitterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String getCallbackUrl() {
		// The screen receiving the reply must pass this same string to saveToPrefTwitter, since
		// only URIs starting with it are handed on.
		return "oauth://gl_android";
	}
}
