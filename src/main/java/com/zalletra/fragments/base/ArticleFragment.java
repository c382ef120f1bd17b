/*
 * Shows one article: a header tinted with its section's colour, the title, the publication date
 * with the section name, the HTML body in a WebView, and share buttons for mail, Pinterest,
 * Facebook, Google+ and Twitter. newInstance packs the article and section values into the
 * fragment arguments. onCreateView reads them back, builds the mail body and the share data,
 * rewrites video links in the content and loads it, and onResume loads that same content again.
 * Taps on mail, Google+ and Twitter go through onClick. Of the callbacks the social views make,
 * only onNoConnection does anything.
 */
package com.zalletra.fragments.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalletra.common.utile.Tools;
import com.zalletra.data.objects.concreteFiles.CarnetModeConcrete;
import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;
import com.zalletra.dialogs.AlertDialogManager;
import com.zalletra.network.social.AbstractTwitterImageView;
import com.zalletra.network.social.CarnetModeGooglePlusImageView;
import com.zalletra.network.social.CarnetModeTwitterImageView;
import com.zalletra.network.social.GLFaceBookImageView;
import com.zalletra.network.social.IFaceBookImageView;
import com.zalletra.network.social.IGooglePlusImageViewListener;
import com.zalletra.network.social.ITwitterImageView;
import com.zalletra.tasks.Tracker;
import com.zalletra.views.CustomPintButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.PlusClient;
import com.cytavex.meninvest.gl.R;

public class ArticleFragment extends Fragment implements
															View.OnClickListener,
															IFaceBookImageView,
															ITwitterImageView,
															IGooglePlusImageViewListener
{

	private static final String				TAG							= "ArticleFragment";
	private ImageView							iv_mail;

	private CustomPintButton					iv_pinterest;

	private CarnetModeTwitterImageView					iv_twitter;

	private GLFaceBookImageView					iv_facebook;

	private CarnetModeGooglePlusImageView				iv_googleplus;

	private WebView wb_article;

	public String								title;
	// ------------------------Google +
	public static final int					REQUEST_CODE_SIGN_IN		= 1;
	public static final int					REQUEST_CODE_INTERACTIVE_POST	= 2;
	public static final int					REQUEST_CODE_RESOLVE_ERR	= 3;

	private PlusClient							mPlusClient;
	private ConnectionResult					mConnectionResult;
	private String								url;
	private String								body;
	private String								content;

	private String	imgUrl;
	
	public static final String ARTICLE_TITRE = "article_titre";
	public static final String ARTICLE_CONTENT = "article_content";
	public static final String RUBRIQUE_COULEUR = "rubrique_color";
	public static final String RUBRIQUE_NOM = "rubrique_nom";
	public static final String ARTICLE_DATE_PUBLICATION = "article_date_publication";
	public static final String URL = "url";
	public static final String IMAGE_URL = "image_url";

	
	/**
	 * Both arguments must be non-null, because every value is read from them here. Keeping the
	 * values in the arguments bundle lets them survive when the system recreates the fragment. The
	 * bundle is sized for one entry but grows to hold all seven.
	 */
	public static ArticleFragment newInstance(CarnetModeConcrete carnet, RubriqueConcrete rubrique)
	{
		ArticleFragment frag = new ArticleFragment();
		Bundle bdl = new Bundle(1);		

		bdl.putString(IMAGE_URL, carnet.getImage());
		bdl.putString(ARTICLE_TITRE, carnet.getTitle());
		bdl.putString(ARTICLE_DATE_PUBLICATION, carnet.getDatePublication());
		bdl.putString(ARTICLE_CONTENT, carnet.getContent());
		bdl.putString(URL, carnet.getUrl());
		bdl.putInt(RUBRIQUE_COULEUR, rubrique.getColor());
		bdl.putString(RUBRIQUE_NOM, rubrique.getNom());


		
		frag.setArguments(bdl);

		return frag;
	}

	/**
	 * Loads again the content as onCreateView rewrote it, video links included.
	 */
	private void reloadData()
	{
		
		// With a null base URL, relative links and resources in the content have nothing to
		// resolve against. The content field is null until onCreateView has run.
		wb_article.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
	
	/**
	 * onResume runs after onCreateView, so this load shows the page loaded there again each time
	 * the fragment resumes.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		reloadData();
	}
	
	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		
		View v = Tools.customInflate(getActivity(), R.layout.item_article, container);

		LinearLayout headerLayout = (LinearLayout)(v.findViewById(R.id.article_header_view));	
		// The colour is the int stored by newInstance, so it must be a packed colour value.
		headerLayout.setBackgroundColor(getArguments().getInt(RUBRIQUE_COULEUR));
		
		this.title = getArguments().getString(ARTICLE_TITRE);
		this.url = getArguments().getString(URL);
		this.imgUrl = getArguments().getString(IMAGE_URL);
		// Builds the HTML mail body: a localized line, a line break, then the article URL as both
		// link target and text. For a url "u" this gives "<text> <br> <a href=\" u \">u</a>".
		// sendMailWithSubject turns it into styled text.
		this.body = String.format("%s <br> <a href=\" %s \">%s</a>", getActivity().getResources().getString(R.string.str_body), this.url, this.url);
		
		TextView titreTV = (TextView)v.findViewById(R.id.article_titre);
		titreTV.setText(this.title);
		
		TextView dateTV = (TextView)v.findViewById(R.id.article_date);
		// Keeps only the first ten characters of the stored date, followed by " - " and the
		// section name. A null date or one shorter than ten characters throws here, before the
		// view exists.
		String dateTVStr = getArguments().getString(ARTICLE_DATE_PUBLICATION).substring(0, 10) + " - " + getArguments().getString(RUBRIQUE_NOM);
		dateTV.setText(dateTVStr);
		
		iv_pinterest = (CustomPintButton) v.findViewById(R.id.iv_pinterest);
		// The Pinterest button is set up only when both the page URL and the image URL are
		// present. Otherwise it keeps its defaults.
		if(this.url != null && this.imgUrl != null) {
			iv_pinterest.setImageUrl(this.imgUrl);
			iv_pinterest.setUrl(this.url);
			iv_pinterest.setDescription(this.title);
			// TWITTER_MESSAGE is a static field shared by every fragment, which is why onClick
			// sets it again before a tweet.
			AbstractTwitterImageView.TWITTER_MESSAGE = String.format("%s\n%s", this.title, this.url);
		}
		
		iv_mail = (ImageView) v.findViewById(R.id.iv_mail);
		
		iv_facebook = (GLFaceBookImageView) v.findViewById(R.id.iv_facebook);
		iv_facebook.setActivity(getActivity());
		iv_facebook.setiFaceBookImageView(this);
		// The Facebook view receives the activity, this fragment as its listener and the image
		// URL. It gets no click listener here, so its own code handles its taps.
		iv_facebook.setImageUrl(this.imgUrl);
		
		iv_googleplus = (CarnetModeGooglePlusImageView) v.findViewById(R.id.iv_googleplus);
		iv_googleplus.setiGooglePlusImageView(this);
		iv_googleplus.setOnClickListener(this);
		// The Google+ view sends its taps to this fragment's onClick. onClick sets the content URL
		// and then hands the tap back to the view.
		iv_googleplus.setActivity(getActivity());

		iv_twitter = (CarnetModeTwitterImageView) v.findViewById(R.id.iv_twitter);		
		iv_twitter.setOnClickListener(this);
		iv_twitter.setiTwitterImageView(this);

		iv_mail.setOnClickListener(this);
		
		wb_article = (WebView) v.findViewById(R.id.article_webView);
		
		wb_article.getSettings().setLoadWithOverviewMode(true);
		wb_article.getSettings().setUseWideViewPort(false);
		wb_article.getSettings().setJavaScriptEnabled(true); 
		
		content = getArguments().getString(ARTICLE_CONTENT);
		content = content.replace("http://www.youtube", "<a href=\"http://www.youtube");
		content = content.replace("youtu.be","youtu.be/\">\nAccédez à la video</a>");

		// This first load happens while the view is being built. onResume loads the same content
		// again once the fragment is visible.
		wb_article.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        // smallest text size for the article body
        wb_article.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);

		return v;
	}

	@Override
	public void onClick(View v) {
		// Ids with no case here, such as the Facebook and Pinterest views, are ignored.
		switch (v.getId()) {

		case R.id.iv_mail : 
			Tracker.trackIt(getActivity(), "Partage-Actu Carnet Mode-Mail");
			// Uses the title and body fields set in onCreateView, so this only works once the view
			// exists.
			sendMailWithSubject(title, body);
			break;

		case R.id.iv_googleplus : 
			// The image URL is passed as the Google+ content URL before the tap is forwarded to
			// the view's own click handling.
			iv_googleplus.setContentUrl(this.imgUrl);
			iv_googleplus.onClick(v);
			break;

		case R.id.iv_twitter : 
			// Reset on every tap because another article fragment may have overwritten the shared
			// static message. Without a page URL the message is still set, but the tweet flow is
			// not started.
			AbstractTwitterImageView.TWITTER_MESSAGE = String.format("%s\n%s", this.title, this.url);
			if(this.url != null) {
				iv_twitter.onClick(v);
			}
			break;

		}
	}

	public void sendMailWithSubject(String subject, String body){
		// ACTION_SENDTO with a mailto URI that has no address limits the choices to mail apps. The
		// chooser then lets the user pick one.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The HTML body is sent as styled text, so the anchor shows its URL text.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		startActivity(Intent.createChooser(intent, "Send Email"));
	}

	/**
	 * Left empty, as are the other callbacks down to onCancelPublish. The fragment takes no action
	 * on these social events.
	 */
	@Override
	public void faceBookWillPublishMessage(String text) {


	}

	@Override
	public void twitterWillPublishMessage(String text) {

	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onConnectionFailed() {
	}

	@Override
	public void onPublished() {
	}

	@Override
	public void onLoginToGooglePlus() {
	}

	@Override
	public void onCancelPublish() {
	}

	@Override
	public void onNoConnection() {
		// Shows a warning titled "Attention" with the no-connection message and one button that
		// only closes the dialog. No second listener is passed.
		AlertDialogManager.show(getActivity(), 
				"Attention", 
				getResources().getString(R.string.STR_ERROR_CONNECTION_VIDEO),
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		}, null);
	}
	
}
