/*
 * Custom ToggleButton that styles itself in code on construction, with a fixed font, ON/OFF labels
 * and a red background, and then repaints its colours each time its checked state changes. Each of
 * the three constructors runs init, so views built from XML and views built in code get the same
 * styling.
 */
package com.zalletra.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.cytavex.meninvest.gl.R;

/**
 * ToggleButton whose look is set in code: red until first toggled, then white with black text when
 * checked and black with white text when unchecked.
 */
public class MyToggle extends ToggleButton {

	public MyToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyToggle(Context context) {
		super(context);
		init();
	}

	public void init() {
		// The layout editor's preview skips this block, so the preview needs neither the font
		// asset nor the resources it uses.
		if (!isInEditMode()) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(lp);
			setTextOn("ON");
			setTextOff("OFF");
			setBackgroundColor(getResources().getColor(R.color.red_menu));
			setTextColor(getResources().getColor(R.color.white));
			setGravity(Gravity.CENTER_VERTICAL);
			// The font is loaded again for each new toggle, and createFromAsset throws if the
			// asset is missing.
			Typeface tf = Typeface.createFromAsset(this.getContext()
					.getAssets(), "AshbyGLMedium.ttf");
			setTypeface(tf);
			
			// A view keeps only one checked-change listener, so a caller that later sets its own
			// listener replaces this one and the colours stop changing.
			setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.d("MyToggle", "checked change");
					if(isChecked) {
						setBackgroundColor(getResources().getColor(R.color.white));
						setTextColor(getResources().getColor(R.color.black));
					} else {
					    setBackgroundColor(getResources().getColor(R.color.black));
					    setTextColor(getResources().getColor(R.color.white));
					}
				}
			});
		}
	}
}
