/*
 * Google+ share button for fashion-notebook articles that only forwards both constructors to
 * OffreGooglePlusImageView, inheriting all of its behaviour.
 */
package com.zalletra.network.social;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bouton Google+ des articles du carnet mode : le même que celui des offres.
 */
public class CarnetModeGooglePlusImageView extends OffreGooglePlusImageView {

	public CarnetModeGooglePlusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CarnetModeGooglePlusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
