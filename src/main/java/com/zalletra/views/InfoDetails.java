/*
 * Vertical pair of text views built in code; it has no AttributeSet constructor for layout
 * inflation, and configure can be called again to replace both texts.
 */
package com.zalletra.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Une ligne d'information supplémentaire d'un magasin : un titre et son contenu HTML.
 */
public class InfoDetails extends LinearLayout {

	private final TextView mTitle;
	private final TextView mContent;

	public InfoDetails(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mTitle = new TextView(context);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mContent = new TextView(context);
		addView(mTitle);
		addView(mContent);
	}

	public void configure(String title, String content) {
		mTitle.setText(title);
		// The content is parsed as HTML, so its tags render as styling while the title stays plain
		// bold text.
		mContent.setText(Html.fromHtml(content));
	}
}
