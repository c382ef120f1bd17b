/*
 * AbstractTwitterImageView checks the network on click, tells the optional listener, then
 * initialises TeldatecTwitter with the keys and the subclass's callback URL. It then asks
 * TeldatecTwitter to tweet the shared static message from the hosting activity. The OAuth reply
 * comes back to a screen, which passes its URI to saveToPrefTwitter. iTwitterImageView may be
 * null, because every call on it is guarded.
 */
package com.zalletra.network.social;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.teldatec.twitterlib.TeldatecTwitter;
import com.zalletra.common.networks.ConnectionHelper;

/**
 * Bouton de partage Twitter : publie TWITTER_MESSAGE par TeldatecTwitter (connexion OAuth puis
 * fenêtre de saisie du tweet). Chaque sous-classe donne l'URL de retour OAuth de son écran.
 */
public abstract class AbstractTwitterImageView extends ImageView implements View.OnClickListener {

	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/**
	 * Texte du prochain tweet, partagé par toutes les vues.
	 */
	public static String TWITTER_MESSAGE;

	protected ITwitterImageView iTwitterImageView;

	public AbstractTwitterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public AbstractTwitterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}

	/**
	 * URL de retour OAuth ("oauth://<hôte>"), déclarée sur l'écran qui la reçoit.
	 */
	protected abstract String getCallbackUrl();

	public void setiTwitterImageView(ITwitterImageView listener) {
		iTwitterImageView = listener;
	}

	@Override
	public void onClick(View v) {
		if (!ConnectionHelper.isNetworkAvailable(getContext())) {
			if (iTwitterImageView != null) {
				iTwitterImageView.onNoConnection();
			}
			return;
		}
		if (iTwitterImageView != null) {
			// TWITTER_MESSAGE is read at click time, so it must be set before then, and it is
			// shared by every Twitter button.
			iTwitterImageView.twitterWillPublishMessage(TWITTER_MESSAGE);
		}
		// Initialised again on every click, so the callback URL always matches the button that was
		// clicked.
		TeldatecTwitter.init(CONSUMER_KEY, CONSUMER_SECRET, getCallbackUrl());
		TeldatecTwitter.Tweet(TWITTER_MESSAGE, getActivity());
	}

	/**
	 * Retour OAuth reçu par l'écran : si l'URI commence par son URL de retour, le vérificateur est
	 * échangé contre le jeton d'accès, enregistré dans les préférences, puis le tweet est proposé.
	 * Une URI nulle (lancement normal de l'écran) est ignorée.
	 */
	public static void saveToPrefTwitter(Uri data, String callbackUrl) {
		// Prefix test on the full URI string. Anything after the callback URL, such as query
		// parameters, stays in the intent passed on.
		if (data != null && data.toString().startsWith(callbackUrl)) {
			TeldatecTwitter.onAuthIntentReceived(new Intent(Intent.ACTION_VIEW, data));
		}
	}

	private Activity getActivity() {
		Context context = getContext();
		// Unwraps ContextWrapper layers, such as a themed wrapper around the activity, until it
		// reaches an Activity.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (Activity) context;
	}
}
