/*
 * Facebook share button for offers and articles with no behaviour of its own: both constructors
 * hand over to AbstractFaceBookImageView, and the setters only fill inherited fields (activity,
 * listener, message, image URL) that the parent class holds.
 */
package com.zalletra.network.social;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Bouton Facebook des offres et des articles.
 */
public class GLFaceBookImageView extends AbstractFaceBookImageView {

	public GLFaceBookImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLFaceBookImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setiFaceBookImageView(IFaceBookImageView listener) {
		iFaceBookImageView = listener;
	}

	public void setPublishMessage(String message) {
		publishMessage = message;
	}

	public void setImageUrl(String url) {
		imageUrl = url;
	}
}
