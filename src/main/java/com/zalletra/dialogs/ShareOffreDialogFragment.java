/*
 * Sheet for sharing one offer by Google+, Facebook, Twitter or mail. getNewInstance stores the
 * URL, message and Twitter text as arguments, onCreate copies them into fields, and onCreateView
 * hands them to the social image views, registering itself as their listener. Those callbacks
 * close the sheet when a post is about to go out, and they manage a static progress dialog shown
 * during Google+ login. Only the mail button is handled by onClick itself.
 */
package com.zalletra.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zalletra.network.social.AbstractTwitterImageView;
import com.zalletra.network.social.GLFaceBookImageView;
import com.zalletra.network.social.GlTwitterImageView;
import com.zalletra.network.social.IFaceBookImageView;
import com.zalletra.network.social.IGooglePlusImageViewListener;
import com.zalletra.network.social.ITwitterImageView;
import com.zalletra.network.social.OffreGooglePlusImageView;
import com.cytavex.meninvest.gl.R;

public class ShareOffreDialogFragment extends AbstractDialogFragment implements View.OnClickListener, ITwitterImageView, IFaceBookImageView,
		IGooglePlusImageViewListener {
	private GLFaceBookImageView iv_facebook;
	private OffreGooglePlusImageView iv_share_googleplus;
	private ImageView iv_mail;
	private GlTwitterImageView iv_share_twitter;
	/**
	 * Static so hideProgressDialog can reach it without an instance; each onActivityCreated
	 * replaces it with one bound to the current activity.
	 */
	private static ProgressDialog progressDialog;
	private String twitterMsg;

	private String socialMessage;
	private String socialUrl;

	/**
	 * Any value may be null or the literal text "null"; onCreateView treats "null" as empty. The
	 * values are kept as arguments, so a sheet recreated after a rotation or a restored process
	 * shares the same offer.
	 */
	public static ShareOffreDialogFragment getNewInstance(String socialUrl, String socialMessage, String twitterMsg) {
		ShareOffreDialogFragment shareOffreDialogFragment = new ShareOffreDialogFragment();
		Bundle args = new Bundle();
		args.putString("socialMessage", socialMessage);
		args.putString("socialUrl", socialUrl);
		args.putString("twitterMsg", twitterMsg);
		shareOffreDialogFragment.setArguments(args);
		return shareOffreDialogFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.MyDialog);
		// Reads the arguments set by getNewInstance; a fragment created any other way has none,
		// and getArguments then returns null.
		setSocialMessage(getArguments().getString("socialMessage"));
		setSocialUrl(getArguments().getString("socialUrl"));
		setTwitterMsg(getArguments().getString("twitterMsg"));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.share_dialog_offre, container);
		getDialog().setTitle("Partager l'application");

		iv_share_googleplus = (OffreGooglePlusImageView) view.findViewById(R.id.btn_share_googleplus);
		iv_share_googleplus.setActivity(getActivity());
		// The Google+ message is set only when it is not null, with the literal "null" turned into
		// an empty string.
		if (socialMessage != null) {
			if ("null".equals(socialMessage)) {
				socialMessage = "";
			}
			iv_share_googleplus.setMessage(socialMessage);
		}
		// Only the literal "null" is cleared here; a null URL is still passed to setContentUrl.
		if ("null".equals(socialUrl)) {
			socialUrl = "";
		}
		iv_share_googleplus.setContentUrl(socialUrl);
		iv_share_googleplus.setiGooglePlusImageView(this);

		iv_facebook = (GLFaceBookImageView) view.findViewById(R.id.btn_share_facebook);
		iv_facebook.setActivity(getActivity());
		iv_facebook.setiFaceBookImageView(this);
		if (socialMessage != null) {
			iv_facebook.setPublishMessage(socialMessage);
		}
		// "null" was already cleared above, so an empty URL passes this test and reaches
		// setImageUrl; only null is kept out.
		if (socialUrl != null && !"null".equals(socialUrl)) {
			iv_facebook.setImageUrl(socialUrl);
		}

		iv_share_twitter = (GlTwitterImageView) view.findViewById(R.id.btn_share_twitter);
		iv_share_twitter.setiTwitterImageView(this);
		// The message is always set, since it is a static field shared by all Twitter views that
		// would otherwise keep an earlier offer's message; a null value counts as empty, like
		// "null". For example, "Promo" with an empty URL gives "Promo\n".
		if (socialUrl == null || "null".equals(socialUrl))
			socialUrl = "";

		if (twitterMsg == null || "null".equals(twitterMsg))
			twitterMsg = "";
		AbstractTwitterImageView.TWITTER_MESSAGE = String.format("%s\n%s", twitterMsg, socialUrl);

		iv_mail = (ImageView) view.findViewById(R.id.btn_share_mail);
		iv_mail.setOnClickListener(this);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		switch (v.getId()) {
		case R.id.btn_share_mail:
			// Built from the fields as onCreateView left them, so a "null" URL is already empty;
			// for example, the message "Promo" with an empty URL gives "Promo<br/>".
			String body = String.format("%s<br/>%s", socialMessage, socialUrl);
			String sujet = "Partage offre";
			sendMailWithSubject(sujet, body);
			dismiss();
			break;
		default:
			break;
		}
	}

	public void sendMailWithSubject(String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Html.fromHtml converts the body's markup, so a <br/> becomes a line break in the mail
		// text.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		startActivity(Intent.createChooser(intent, "Send Email"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// A progress dialog still showing when the sheet resumes is closed here.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void show(FragmentManager fm) {
		show(fm, "2131558718");
	}

	@Override
	public void twitterWillPublishMessage(String twitterMsg) {
		// Closes the sheet as soon as the Twitter view reports it is about to publish;
		// faceBookWillPublishMessage does the same for Facebook.
		dismiss();
	}

	@Override
	public void onNoConnection() {
		// Shown on the host activity with a listener that only closes the alert.
		AlertDialogManager.show(getActivity(), "Attention", getResources().getString(R.string.STR_ERROR_CONNECTION_VIDEO),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, null);
	}

	@Override
	public void onCancelPublish() {
	}

	@Override
	public void faceBookWillPublishMessage(String facebookMsg) {
		dismiss();
	}

	public void setSocialMessage(String socialMessage) {
		this.socialMessage = socialMessage;
	}

	public void setSocialUrl(String socialUrl) {
		this.socialUrl = socialUrl;
	}

	public void setTwitterMsg(String twitterMsg) {
		this.twitterMsg = twitterMsg;
	}

	@Override
	public void onConnectionFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onLoginToGooglePlus() {
		// Creates the dialog when onActivityCreated has not run. The sheet is then dismissed,
		// while the progress dialog, a separate window on the activity, stays up until
		// onConnected, onPublished, onConnectionFailed, onResume or hideProgressDialog closes it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(true);
			progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
		}
		progressDialog.show();
		dismiss();

	}

	@Override
	public void onConnected() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onPublished() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
    /**
     * Lets other code close the shared progress dialog without holding the sheet; it does nothing
     * if none is showing.
     */
    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
