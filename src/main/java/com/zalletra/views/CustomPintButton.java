/*
 * Image button that collects a page URL, an image URL and a description through setters. On each
 * click it builds a Pinterest pin link from their current values and opens it with ACTION_VIEW.
 */
package com.zalletra.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Bouton "Pin it" : un clic ouvre la page Pinterest d'épinglage de l'url, de l'image et de la
 * description données.
 */
public class CustomPintButton extends ImageView implements View.OnClickListener {

	private String mImageUrl;
	private String mUrl;
	private String mDescription;

	public CustomPintButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	@Override
	public void onClick(View v) {
		// Only the page URL is required; without it a click does nothing.
		if (mUrl == null) {
			return;
		}
		// Uri.encode escapes every reserved character, so "a/b?c=1" becomes "a%2Fb%3Fc%3D1" inside
		// the query.
		String pinUrl = "http://www.pinterest.com/pin/create/button/?url=" + Uri.encode(mUrl)
				+ "&media=" + Uri.encode(mImageUrl) + "&description=" + Uri.encode(mDescription);
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pinUrl)));
	}
}
