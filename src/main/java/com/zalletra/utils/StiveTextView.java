/*
 * TextView that sets a fixed font from the app's assets when it is constructed, whichever
 * constructor the inflater or the code calls.
 */
package com.zalletra.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class StiveTextView extends TextView {

	public StiveTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public StiveTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StiveTextView(Context context) {
		super(context);
		init();
	}

	public void init() {
		// Skipped in the layout editor's preview, where the asset font is not loaded.
		if(!isInEditMode()) {
			Log.w("StiveTextView", "init");
			// Each instance loads the typeface again from the assets.
			Typeface tf = Typeface.createFromAsset(this.getContext().getAssets(),
					"STIVCB__.ttf");
			Log.w("StiveTextView", "initing");
			setTypeface(tf);
			Log.w("StiveTextView", "init done");
		}
	}
}
