/*
 * Lets an Android activity post a status to Twitter through twitter4j, covering OAuth sign-in and
 * a compose dialog with a length check. init stores the consumer credentials and the callback.
 * Tweet builds a client and, on a background task, either reuses an access token kept in shared
 * preferences or fetches a request token and opens its authentication page in a web view. The web
 * view listener passes the callback URL to onAuthIntentReceived, which trades the verifier for an
 * access token, stores it and opens the compose dialog built by tweet(). All state lives in static
 * fields, so each Tweet call overwrites the previous call's activity, text and tokens.
 */
package com.teldatec.twitterlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ocitotwitterlib.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TeldatecTwitter {
	/**
	 * sizeTextWithShortenUrl counts each URL as this 20-character string when measuring a draft.
	 */
	private static final String GABARIT_URL_BITLY = "http://bit.ly/XxXxXx";
	private static final String NAME_PREF = "TeldatecTwitter";
	private static final String NAME_TOKEN_SECRET = "twitterTokenSecret";
	private static final String NAME_TOKEN = "twitterToken";
	private static final String REGEX_URL = "\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
	/**
	 * shortenUrl replaces _URL_ with the encoded long URL and reads the first line of the reply as
	 * the short link.
	 */
	private static final String URL_BITLY = "http://api.bit.ly/v3/shorten?" + "login=" + "example_user" + "&apiKey="
	        + "YOUR_BITLY_API_KEY" + "&longUrl=" + "_URL_" + "&format=txt";

	private static String consumerKey;
	private static String consumerSecret;

	/**
	 * Replaced by init; the web view listener matches loaded URLs against it by substring, while
	 * onAuthIntentReceived compares only its scheme and host.
	 */
	private static String TWITTER_CALLBACK = "auth-callback.example";

	/**
	 * Client shared by every step: replaced by Tweet and connectedTwitter, given its access token
	 * by onAuthIntentReceived, and set to null by disconnect.
	 */
	static Twitter twitter;
	/**
	 * Set by Tweet only when no token is stored; onAuthIntentReceived skips the exchange while it
	 * is null.
	 */
	static RequestToken requestToken;

	/**
	 * Kept static so the confirm task can dismiss the compose dialog once the post finishes.
	 */
	static Dialog dialog;

	private static Dialog dialogWeb;

	/**
	 * Public and mutable; the compose dialog disables its confirm button when the measured length
	 * exceeds it.
	 */
	public static int nbMaxTwitterChar = 140;

	/**
	 * Seeded by Tweet and overwritten on every edit in the compose dialog, so the status posted is
	 * the text last typed.
	 */
	static String currentTweet;
	static Activity currentTweetingActivity;
	/**
	 * Application context of the last Tweet() call, kept for the stored token after the activity is
	 * released.
	 */
	private static Context applicationContext;

	// Catches the OAuth callback URL loaded in the authentication web view
	private static WebViewClient listenerWebView = new WebViewClient() {
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			// The URL is wrapped in an Intent so onAuthIntentReceived applies the same scheme,
			// host and verifier checks it uses for an intent passed in from outside.
			if (url.contains(TWITTER_CALLBACK)) {
				dialogWeb.dismiss();
				Intent i = new Intent();
				i.setData(Uri.parse(url));
				onAuthIntentReceived(i);
			}
		}
	};

	/**
	 * Tweet and getTwitter read these fields, so this runs first; onAuthIntentReceived compares
	 * the scheme and host of the callback.
	 */
	public static void init(String ckey, String cSecret, String callback) {
		consumerKey = ckey;
		consumerSecret = cSecret;
		TWITTER_CALLBACK = callback;
	}

	/**
	 * Reached from Tweet or onAuthIntentReceived, in both cases after the client holds an access
	 * token.
	 */
	private static void tweet() {

		dialog = new Dialog(currentTweetingActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.twitter_dialog);

		final EditText etTwitterMessageBox = (EditText) dialog.findViewById(R.id.twitter_message);
		etTwitterMessageBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				currentTweet = s.toString();
				// Each URL counts as GABARIT_URL_BITLY, so a 100-character draft holding one
				// 60-character URL measures 60 and stays under 140.
				if (sizeTextWithShortenUrl(currentTweet) > nbMaxTwitterChar) {
					((Button) dialog.findViewById(R.id.twitter_confirm_button)).setEnabled(false);
				} else {
					((Button) dialog.findViewById(R.id.twitter_confirm_button)).setEnabled(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The watcher is attached first so that this setText fires onTextChanged and sets the
		// button state for the initial text.
		etTwitterMessageBox.setText(currentTweet);

		Button twitterConfirmButton = (Button) dialog.findViewById(R.id.twitter_confirm_button);
		twitterConfirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One post per dialog: a second tap does not post the status again.
				v.setEnabled(false);
				AsyncTask<Void, Void, String> tweetTask = new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						String toastMsg;
						try {
							Log.v("Twitter", "Trying to update twitter status");
							Log.v("Twitter", "Status : " + currentTweet);
							twitter.updateStatus(currentTweet);
							toastMsg = "Statut mis à jour avec succès !";
						} catch (TwitterException ex) {
							// A 403 is reported as a likely duplicate status. Any other code or a
							// network failure is reported as a failed update.
							switch (ex.getStatusCode()) {
							case 403:
								toastMsg = "Erreur pendant la mise à jour de votre statut. "
								        + "Vous tentez certainement de publier un statut qui en duplique un autre.";
								break;
							default:
								toastMsg = "Erreur pendant la mise à jour de votre statut.";
							}
						}
						return toastMsg;
					}

					@Override
					protected void onPostExecute(String result) {
						dialog.dismiss();
						if (!"UnknownError".equals(result)) {
							Toast.makeText(currentTweetingActivity, result, Toast.LENGTH_SHORT).show();
						}

						// loadToken and saveToken keep the application context of Tweet().
						currentTweetingActivity = null;
						super.onPostExecute(result);
					}
				};
				tweetTask.execute();
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		dialog.show();
	}

	/**
	 * Builds a client from the consumer credentials only; connectedTwitter or onAuthIntentReceived
	 * later supplies the access token.
	 */
	public static void Tweet(String tweet, Activity activity) {
		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(true).setOAuthConsumerKey(consumerKey).setOAuthConsumerSecret(consumerSecret);

		TwitterFactory tf = new TwitterFactory(cb.build());
		twitter = tf.getInstance();

		currentTweet = tweet;
		currentTweetingActivity = activity;
		applicationContext = activity.getApplicationContext();

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String authenticationURL = null;
				try {
					AccessToken accessToken = loadToken();
					if (accessToken == null) {
						requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK);
						authenticationURL = requestToken.getAuthenticationURL();
					} else {
						// connectedTwitter then replaces the client built above with one that
						// holds the stored token.
						saveToken(accessToken);
						connectedTwitter(accessToken);
						// "connected" tells onPostExecute to open the compose dialog instead of a
						// sign-in page; null means no URL could be obtained.
						authenticationURL = "connected";
					}

				} catch (TwitterException e) {
					e.printStackTrace();
				}
				return authenticationURL;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null) {
					Log.e("TeldatecTwitter", "pas de token d'auth et url d'auth non disponible.");
				} else {
					if ("connected".equals(result)) {
						tweet();
					} else {
						// listenerWebView spots the callback URL, closes this dialog and continues
						// the sign-in.
						WebView webView = new WebView(currentTweetingActivity);
						webView.loadUrl(result);
						webView.setWebViewClient(listenerWebView);
						dialogWeb = new Dialog(currentTweetingActivity);
						dialogWeb.requestWindowFeature(Window.FEATURE_NO_TITLE);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						        ViewGroup.LayoutParams.WRAP_CONTENT);
						dialogWeb.addContentView(webView, params);
						dialogWeb.show();
					}
				}
			}

		};
		task.execute();
	}

	public static void onAuthIntentReceived(Intent intent) {
		if (intent == null || intent.getData() == null) {
			return;
		}

		// Only a URI whose scheme and host both equal those of TWITTER_CALLBACK is handled; any
		// other intent is ignored without a message.
		if (intent.getData().getScheme().equals(Uri.parse(TWITTER_CALLBACK).getScheme())
		        && intent.getData().getHost().equals(Uri.parse(TWITTER_CALLBACK).getHost())) {
			final String verifier = intent.getData().getQueryParameter("oauth_verifier");

			// Nothing happens without a request token from Tweet or without oauth_verifier in the
			// query.
			if (requestToken != null && verifier != null) {
				AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

					@Override
					protected Boolean doInBackground(Void... params) {
						Boolean authOk = false;
						try {
							// Stores the exchanged token so later Tweet calls skip sign-in, and
							// puts it on the client built by Tweet.
							AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);

							saveToken(accessToken);
							twitter.setOAuthAccessToken(accessToken);
							authOk = true;
						} catch (TwitterException e) {
							e.printStackTrace();
						}
						return authOk;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						// The compose dialog opens only when the exchange succeeded; a failure is
						// only printed.
						if (result) {
							tweet();
						}
						super.onPostExecute(result);
					}

				};
				task.execute();
			}
		}
	}

	/**
	 * Returns the current client, possibly one built by Tweet; when none exists, creates one from
	 * default configuration with only the consumer credentials.
	 */
	public static Twitter getTwitter() {
		if (twitter == null) {
			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(consumerKey, consumerSecret);
		}
		return twitter;
	}

	/**
	 * Both checks read the stored token, so Tweet() must have been called once.
	 */
	public static boolean accessForConnectionExiste() {
		return loadToken() != null;
	}

	public static boolean isConnected() {
		return loadToken() != null;
	}

	/**
	 * Empties the stored token and drops the client, so the next Tweet goes through sign-in again
	 * and getTwitter builds a fresh client.
	 */
	public static void disconnect() {
		eraseToken();
		twitter = null;
	}

	private static void connectedTwitter(AccessToken at) {
		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setOAuthConsumerKey(consumerKey);
		cb.setOAuthConsumerSecret(consumerSecret);
		cb.setOAuthAccessToken(at.getToken());
		cb.setOAuthAccessTokenSecret(at.getTokenSecret());
		TwitterFactory tf = new TwitterFactory(cb.build());
		twitter = tf.getInstance();
	}

	/**
	 * Reads through the context saved by Tweet; a token is returned only when both values are
	 * non-empty, and a missing key reads as empty.
	 */
	private static AccessToken loadToken() {
		SharedPreferences settings = applicationContext.getSharedPreferences(NAME_PREF, Activity.MODE_PRIVATE);
		String twToken = settings.getString(NAME_TOKEN, "");
		String twTokenSecret = settings.getString(NAME_TOKEN_SECRET, "");
		if ("".equals(twToken) || "".equals(twTokenSecret)) {
			return null;
		} else {
			return new AccessToken(twToken, twTokenSecret);
		}
	}

	/**
	 * A null token is ignored; commit() blocks until the write is done, and two of its callers run
	 * on background tasks.
	 */
	private static void saveToken(AccessToken token) {
		if (token != null) {
			SharedPreferences settings = applicationContext.getSharedPreferences(NAME_PREF, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(NAME_TOKEN, token.getToken());
			editor.putString(NAME_TOKEN_SECRET, token.getTokenSecret());
			editor.commit();
		}
	}

	// Stored empty values are read back as "no token"
	private static void eraseToken() {
		saveToken(new AccessToken("", ""));
	}

	/**
	 * Makes one blocking network request per URL, so it cannot run on the main thread; any failure
	 * makes the whole result an empty string.
	 */
	public static String shortenUrl(String text) {
		Pattern p = Pattern.compile(REGEX_URL);
		// The matcher keeps scanning the original string even though text is reassigned below.
		Matcher m = p.matcher(text);
		String urlBitly = null;
		BufferedReader in = null;
		// Match positions refer to the original text; shift tracks the length change from earlier replacements
		int shift = 0;

		while (m.find()) {
			try {

				Log.v("TeldatecTwitter", "URL find => (" + m.start() + "," + m.end() + ") : " + m.group());
				String urlFind = m.group();
				int begin = m.start() + shift;
				int end = m.end() + shift;

				// The one-argument URLEncoder.encode uses the platform default charset.
				urlFind = URLEncoder.encode(urlFind);
				urlBitly = URL_BITLY.replace("_URL_", urlFind);

				URL bitly = new URL(urlBitly);
				in = new BufferedReader(new InputStreamReader(bitly.openStream()));
				String newUrl = in.readLine();

				StringBuilder tmp = new StringBuilder(140);
				tmp.append(text.substring(0, begin));
				tmp.append(newUrl);
				tmp.append(text.substring(end));
				text = tmp.toString();
				// With shift 0 and a first URL spanning 2 to 20, replacing those 18 characters
				// with a 20-character link makes shift 2, so a later match at 30 to 50 is spliced
				// at 32 to 52. String.valueOf stays in step with append when readLine returns
				// null, since both use "null".
				shift += String.valueOf(newUrl).length() - (end - begin);

				Log.v("TeldatecTwitter", "URL bitly OK => remplacement par : " + newUrl);
			} catch (Exception e) {
				Log.e("TeldatecTwitter", "ERROR : avec l'url > " + m.group());
				Log.e("TeldatecTwitter", "ERROR : la methode shortenUrl retourne ''");
				// Clearing text before breaking means a partly shortened text is never returned.
				text = "";
				break;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception ee) {

					}
				}
			}
		}
		return text;
	}

	public static int sizeTextWithShortenUrl(String text) {
		Pattern p = Pattern.compile(REGEX_URL);
		Matcher m = p.matcher(text);
		while (m.find()) {
			String urlFind = m.group();
			// replace swaps every occurrence at once, so when a repeated URL is found again in the
			// original text there is nothing left to replace.
			text = text.replace(urlFind, GABARIT_URL_BITLY);
		}
		return text.length();
	}
}
