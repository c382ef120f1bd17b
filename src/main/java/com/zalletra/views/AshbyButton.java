/*
 * Button that loads the AshbyGLMedium.ttf asset as its typeface from every constructor, so XML
 * inflation and code creation both get the font.
 */
package com.zalletra.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Bouton à la police Ashby des assets.
 */
public class AshbyButton extends Button {

	public AshbyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AshbyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AshbyButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Skipped in the layout preview, which keeps the default font; each button loads its own
		// Typeface from the assets.
		if (!isInEditMode()) {
			setTypeface(Typeface.createFromAsset(getContext().getAssets(), "AshbyGLMedium.ttf"));
		}
	}
}
