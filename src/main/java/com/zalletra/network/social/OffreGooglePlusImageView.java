/*
 * Stores the content URL, activity, message and listener it is given into fields inherited from
 * the abstract parent and does nothing else with them; both constructors only pass their arguments
 * to the parent.
 */
package com.zalletra.network.social;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * DO the basic initialization for Google+
 */
public class OffreGooglePlusImageView extends AbstractGooglePlusImageView {

	public OffreGooglePlusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OffreGooglePlusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setContentUrl(String url) {
		this.url = url;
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
	public void setiGooglePlusImageView(IGooglePlusImageViewListener listener) {
		iGooglePlusImageView = listener;
	}


}
