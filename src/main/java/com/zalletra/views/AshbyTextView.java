/*
 * TextView that loads the AshbyGLMedium.ttf asset as its typeface from every constructor, so XML
 * inflation and code creation both get the font.
 */
package com.zalletra.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView à la police Ashby des assets.
 */
public class AshbyTextView extends TextView {

	public AshbyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AshbyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AshbyTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Skipped in the layout preview, which keeps the default font; each text view loads its
		// own Typeface from the assets.
		if (!isInEditMode()) {
			setTypeface(Typeface.createFromAsset(getContext().getAssets(), "AshbyGLMedium.ttf"));
		}
	}
}
