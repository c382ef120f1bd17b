package com.zalletra.network.social;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Bouton Google+ des articles du carnet mode.
 */
public class CarnetModeGooglePlusImageView extends AbstractGooglePlusImageView {

	public CarnetModeGooglePlusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CarnetModeGooglePlusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setContentUrl(String url) {
		CarnetModeGooglePlusImageView.url = url;
	}

	@Override
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void setiGoolgePlusImageView(IGoolgePlusImageViewListener listener) {
		iGoolgePlusImageView = listener;
	}
}
