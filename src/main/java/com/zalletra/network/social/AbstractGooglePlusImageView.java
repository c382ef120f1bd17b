/*
 * AbstractGooglePlusImageView builds and connects a new PlusClient on each click. onConnected then
 * hands the text to the Google+ app through an ACTION_SEND intent, and onConnectionFailed either
 * starts the offered resolution or reports failure. The four abstract setters give subclasses a
 * way to supply the URL, activity, message and listener that these callbacks use.
 */
package com.zalletra.network.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;

/**
 * Bouton de partage Google+ : connexion par PlusClient puis partage du message et de l'URL dans
 * l'application Google+. L'activité relance la connexion (reConnectPlusClient) après la
 * résolution d'un échec (requête 3) ; le partage revient en requête 2.
 */
public abstract class AbstractGooglePlusImageView extends ImageView implements View.OnClickListener,
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	private static final int REQUEST_CODE_PARTAGE = 2;
	private static final int REQUEST_CODE_RESOLUTION = 3;

	/**
	 * Static so that the static reConnectPlusClient can reach the client from the last click; each
	 * click replaces it.
	 */
	private static PlusClient mPlusClient;

	protected String url;
	protected Activity activity;
	protected String message;
	protected IGooglePlusImageViewListener iGooglePlusImageView;

	public AbstractGooglePlusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public AbstractGooglePlusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}

	public abstract void setContentUrl(String url);

	public abstract void setActivity(Activity activity);

	public abstract void setMessage(String message);

	public abstract void setiGooglePlusImageView(IGooglePlusImageViewListener listener);

	public static void reConnectPlusClient() {
		if (mPlusClient != null) {
			mPlusClient.connect();
		}
	}

	@Override
	public void onClick(View v) {
		mPlusClient = new PlusClient.Builder(activity, this, this).build();
		iGooglePlusImageView.onLoginToGooglePlus();
		mPlusClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		iGooglePlusImageView.onConnected();
		// Message and URL go on separate lines: message "Promo" with url "u" gives "Promo\nu". A
		// null part is left out, and an empty text is sent if both are null.
		StringBuilder texte = new StringBuilder();
		if (message != null) {
			texte.append(message).append('\n');
		}
		if (url != null) {
			texte.append(url);
		}
		Intent partage = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, texte.toString()).setPackage("com.google.android.apps.plus");
		try {
			activity.startActivityForResult(partage, REQUEST_CODE_PARTAGE);
			// Reported as soon as the share screen is launched, not when the post is confirmed.
			iGooglePlusImageView.onPublished();
		} catch (ActivityNotFoundException e) {
			// Thrown when no activity in the Google+ package can take the intent, since the intent
			// is restricted to that package.
			iGooglePlusImageView.onConnectionFailed();
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				// Once a resolution has started, the method returns without reporting failure. A
				// SendIntentException falls through to the failure callback.
				result.startResolutionForResult(activity, REQUEST_CODE_RESOLUTION);
				return;
			} catch (IntentSender.SendIntentException e) {
			}
		}
		iGooglePlusImageView.onConnectionFailed();
	}
}
