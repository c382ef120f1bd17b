/*
 * Share dialog that opens one of five fixed profile URLs with a view intent, logging a tracking
 * event for each tap and then closing. It also wraps a Facebook login and wall-post flow:
 * loginToFacebook restores a stored token, authorizes if needed and then calls postToWall, all
 * through the static facebook client that onCreateView creates. Between onStart and onStop it
 * listens to the active Facebook session and closes itself once that session is open.
 */
package com.zalletra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.zalletra.tasks.Tracker;
import com.cytavex.meninvest.gl.R;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener{
	/**
	 * Fixed profile URLs opened by onClick, one per network button.
	 */
	private final static String urlRedirectFaceBook = "https://www.facebook.com/examplestore";
	private final static String urlRedirectTwitter = "https://twitter.com/examplestore";
	private final static String urlRedirectGooglePlus = "https://plus.google.com/+ExampleStore/";
	private final static String urlRedirectInstagram = "http://instagram.com/examplestore";
	private final static String urlRedirectPinterest = "http://www.pinterest.com/examplestore/";
	private ImageView iv_share_googleplus;
	private ImageView iv_facebook;
	private ImageView iv_share_twitter,iv_pinterest, iv_instagram;
	
	private final Session session = null;
	/**
	 * Registered on the active session only between onStart and onStop, so a session change while
	 * the fragment is stopped does not close the dialog.
	 */
	private final Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Static, so it is shared by every instance and replaced each time a view is created;
	 * loginToFacebook and postToWall use it, so they need onCreateView to have run first.
	 */
	public static Facebook facebook ;
	private SharedPreferences mPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.MyDialog);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.share_dialog, container);
		getDialog().setTitle("Partager l'application");
	     
		iv_share_googleplus = (ImageView)view.findViewById(R.id.btn_share_googleplus);
		iv_share_googleplus.setOnClickListener(this);
		iv_facebook = (ImageView)view.findViewById(R.id.btn_share_facebook);
		iv_facebook.setOnClickListener(this);
		iv_share_twitter = (ImageView)view.findViewById(R.id.btn_share_twitter);
		iv_share_twitter.setOnClickListener(this);
		iv_pinterest = (ImageView) view.findViewById(R.id.btn_share_pinterest);
		iv_pinterest.setOnClickListener(this);
		
		iv_instagram = (ImageView) view.findViewById(R.id.btn_share_instagram);
		iv_instagram.setOnClickListener(this);
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		return view;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // A session that becomes active after onStart gets no callback until the next onStart.
	    if (Session.getActiveSession() != null)
	        Session.getActiveSession().addCallback(statusCallback);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    if (Session.getActiveSession() != null)
	        Session.getActiveSession().removeCallback(statusCallback);
	}
	
	private class SessionStatusCallback implements Session.StatusCallback {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        updateView();
	    }
	}

	@Override
	public void onClick(View v) {
		// One view intent serves every branch; each branch logs its own tracking event, sets the
		// URL, starts the intent and closes the dialog. Other ids fall through without starting
		// it.
		Intent i = new Intent(Intent.ACTION_VIEW);
		switch (v.getId()) {
		case R.id.btn_share_facebook:
			Tracker.trackIt(getActivity(), "Partage-Application-Facebook");
			i.setData(Uri.parse(urlRedirectFaceBook));
			getActivity().startActivity(i);
			dismiss();
			break;
		case R.id.btn_share_twitter:
			Tracker.trackIt(getActivity(), "Partage-Application-Twitter");
			i.setData(Uri.parse(urlRedirectTwitter));
			getActivity().startActivity(i);
			dismiss();
			break;
		case R.id.btn_share_googleplus:
			Tracker.trackIt(getActivity(), "Partage-Application-G+");
			i.setData(Uri.parse(urlRedirectGooglePlus));
			getActivity().startActivity(i);
			dismiss();
			break;
		case R.id.btn_share_instagram:
			Tracker.trackIt(getActivity(), "Partage-Application-Instagram");
			i.setData(Uri.parse(urlRedirectInstagram));
			getActivity().startActivity(i);
			dismiss();
			break;
		case R.id.btn_share_pinterest:
			Tracker.trackIt(getActivity(), "Partage-Application-Pinterest");
			i.setData(Uri.parse(urlRedirectPinterest));
			getActivity().startActivity(i);
			dismiss();
			break;
		default:
			break;
		}
	}      
	
	public void sendMailWithSubject(String subject, String body) {
	    Intent intent = new Intent(Intent.ACTION_SENDTO,
	              Uri.fromParts("mailto", "", null));
	    	startActivity(Intent.createChooser(intent, "Send Email"));

	}
	
	public void loginToFacebook() {
	    // Token and expiry are read from the host activity's private preferences; a missing token
	    // reads as null and a missing expiry as 0, and either is then left unset on the client.
	    mPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
	    String access_token = mPrefs.getString("access_token", null);
	    long expires = mPrefs.getLong("access_expires", 0);

	    if(access_token != null) {
	      facebook.setAccessToken(access_token);
	    }

	    if(expires != 0) {
	      facebook.setAccessExpires(expires);
	    }

	    // With a valid session the post goes out right away; otherwise authorization runs first,
	    // and onComplete saves the new token and expiry before posting. Cancel and errors are
	    // ignored.
	    if(!facebook.isSessionValid()) {
	      facebook.authorize(getActivity(),
	          new String[] { "email", "publish_stream" }, new Facebook.DialogListener() {
	            @Override
	            public void onCancel() {}

	            @Override
	            public void onComplete(Bundle values) {
	              SharedPreferences.Editor editor = mPrefs.edit();
	              editor.putString("access_token", facebook.getAccessToken());
	              editor.putLong("access_expires", facebook.getAccessExpires());
	              editor.commit();
	              postToWall();
	            }

	            @Override
	            public void onError(DialogError error) {}

	            @Override
	            public void onFacebookError(FacebookError fberror) {}

	          });
	    } else {
	      postToWall();
	    }
	    // Runs right after authorize or postToWall is started, without waiting for either to
	    // finish.
	    dismiss();
	  } 
	
	/**
	 * Opens the feed dialog; its outcome is not acted on, since every listener method is empty.
	 */
	public void postToWall() {
	    // post on user's wall.
	    facebook.dialog(getActivity(), "feed", new Facebook.DialogListener() {

	      @Override
	      public void onFacebookError(FacebookError e) {
	      }

	      @Override
	      public void onError(DialogError e) {
	      }

	      @Override
	      public void onComplete(Bundle values) {
	      }

			@Override
			public void onCancel() {
			}

	    });
	  }
	
	private void updateView() {
	    Session session = Session.getActiveSession();
	    // Closes the dialog once the active session is open.
	    if (session.isOpened()) {
	        dismiss();
	    }
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    if (session != null) {
	    }
	}
}
