/*
 * AbstractFaceBookImageView is a share button that runs a Facebook feed post on click. onClick
 * first checks the network, then restores any saved token and expiry into the shared Facebook
 * object. A valid session publishes at once; otherwise authorize runs and, on success, stores the
 * new token before publishing. activity, iFaceBookImageView, publishMessage and imageUrl must be
 * filled by the subclass before a click, because onClick and publier use them without checks.
 */
package com.zalletra.network.social;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.zalletra.common.networks.ConnectionHelper;

/**
 * Bouton de partage Facebook : connexion (jeton gardé en préférences) puis fenêtre "feed" avec le
 * message et l'image.
 */
public abstract class AbstractFaceBookImageView extends ImageView implements View.OnClickListener {

	private static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String PREFS = "facebook";
	private static final String PREF_TOKEN = "access_token";
	private static final String PREF_EXPIRES = "access_expires";

	/**
	 * Partagé, car l'activité lui transmet les résultats de la connexion (authorizeCallback).
	 */
	public static Facebook facebook;

	protected Activity activity;
	protected IFaceBookImageView iFaceBookImageView;
	protected String publishMessage;
	protected String imageUrl;

	public AbstractFaceBookImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public AbstractFaceBookImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!ConnectionHelper.isNetworkAvailable(getContext())) {
			iFaceBookImageView.onNoConnection();
			return;
		}
		// Created once and reused across all buttons, so a session obtained on one screen is seen
		// by the others.
		if (facebook == null) {
			facebook = new Facebook(FACEBOOK_APP_ID);
		}
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(PREF_TOKEN, null);
		// 0 is the default when no expiry was ever stored; in that case the Facebook object's
		// expiry is left untouched.
		long expires = prefs.getLong(PREF_EXPIRES, 0);
		if (token != null) {
			facebook.setAccessToken(token);
		}
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		// Checked only after the stored token and expiry are applied, so a saved session skips the
		// sign-in.
		if (facebook.isSessionValid()) {
			publier();
		} else {
			facebook.authorize(activity, new String[] { "publish_stream" }, new PublishListener() {
				@Override
				public void onComplete(Bundle values) {
					// Saved before publishing so that the next click can reuse the session without
					// signing in again.
					prefs.edit().putString(PREF_TOKEN, facebook.getAccessToken())
							.putLong(PREF_EXPIRES, facebook.getAccessExpires()).commit();
					publier();
				}
			});
		}
	}

	private void publier() {
		// The listener hears of the post before the dialog opens. The dialog's successful
		// completion is not reported to it.
		iFaceBookImageView.faceBookWillPublishMessage(publishMessage);
		Bundle params = new Bundle();
		params.putString("description", publishMessage);
		params.putString("picture", imageUrl);
		facebook.dialog(activity, "feed", params, new PublishListener() {
			@Override
			public void onComplete(Bundle values) {
			}
		});
	}

	/** A sign-in or publication that fails ends in "no connection", a cancelled one in its own callback. */
	abstract class PublishListener implements Facebook.DialogListener {
		@Override
		public void onFacebookError(FacebookError e) {
			iFaceBookImageView.onNoConnection();
		}

		@Override
		public void onError(DialogError e) {
			iFaceBookImageView.onNoConnection();
		}

		@Override
		public void onCancel() {
			iFaceBookImageView.onCancelPublish();
		}
	}
}
