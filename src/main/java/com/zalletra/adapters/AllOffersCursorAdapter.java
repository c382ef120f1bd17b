/*
 * Binds a cursor of offers to item_offers rows, each showing an image, an upper-cased title and a
 * description, plus a share icon and a legal-mention icon. The share icon opens a
 * ShareOffreDialogFragment built from the row's sharing URL and messages. The legal icon builds a
 * MentionsLegalsWebViewFragment from values stored as tags on the icon and passes it to
 * OffresActivity to show. The adapter must be built with a FragmentActivity context, since init
 * casts to it and both actions go through that activity.
 */
package com.zalletra.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.github.droidfu.widgets.WebImageView;
import com.zalletra.activity.OffresActivity;
import com.zalletra.dialogs.ShareOffreDialogFragment;
import com.zalletra.ui.fragments.offers.MentionsLegalsWebViewFragment;
import com.cytavex.meninvest.gl.R;

import java.util.Locale;

public class AllOffersCursorAdapter extends CursorAdapter {
	/**
	 * Bundle keys under which showLegalWebFragment passes the offer's title and image URL to the
	 * legal-mention fragment.
	 */
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_IMGURL = "imgUrl";
	private LayoutInflater inflater;
	private String imageURL;
	private String title;
	private String contentDescription,legalMention;
	private int colNumID = -1;
	private int colNumImage, colNumTitle, colNumContent, colNumLegal;
	private ImageOptions options;
	ShareOffreDialogFragment dialogFragment;
	FragmentActivity mActivity;

	public static class ViewHolder {
		public WebImageView imageView;
		public TextView contentDescriptionTextView;
		public TextView titleTextView;
		public String id;
		public ImageView legalMentionButton;

		public ImageView iv_share;
		
		
	}

	public AllOffersCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		init(context, c);
	}

	public AllOffersCursorAdapter(Context context, Cursor c, int flags,
			boolean showPromoCount) {
		super(context,c,flags);
		init(context, c);
	}

	public AllOffersCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context,c,autoRequery);
		init(context,c);
	}

	private void init(Context context,Cursor c){
		// The cast throws ClassCastException if the adapter is created with a context that is not
		// a FragmentActivity.
		mActivity=(FragmentActivity)context;
		inflater = LayoutInflater.from(context);
		options = new ImageOptions();
		options.animation = AQuery.FADE_IN_NETWORK;
		options.fileCache = true;
		// Memory caching is turned off here, and only file caching is kept.
		options.memCache = false;
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {

		// Only these five indexes are cached; the sharing columns below are looked up by name on
		// each bind.
		if (colNumID == -1) {
			colNumID = c.getColumnIndex("_id");
			colNumImage = c.getColumnIndex("image");
			colNumTitle = c.getColumnIndex("title");
			colNumContent = c.getColumnIndex("content_description");
			colNumLegal=c.getColumnIndex("legal_mention");
		}

		ViewHolder holder = (ViewHolder) view.getTag();

		imageURL = c.getString(colNumImage);
		title = c.getString(colNumTitle);
		String socialUrl = c.getString(c.getColumnIndex("socialSharingUrl"));
		final String socialMessage = c.getString(c.getColumnIndex("socialMessage"));
		String twitterMsg = c.getString(c.getColumnIndex("twitter_msg"));
		contentDescription = c.getString(colNumContent);
		legalMention = c.getString(colNumLegal);
		
		holder.iv_share.setVisibility(View.VISIBLE);
		
		// Final copies of the values, so the click listener created below can capture them.
		final String socialUrlFinal=socialUrl;
		final String twitterMsgFinal=twitterMsg;
		
		// A new listener is set on every bind, so a recycled row shares its current offer rather
		// than the one it showed before.
		holder.iv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String finalUrl = socialUrlFinal;
				// A null or empty sharing URL falls back to a fixed shop address, so the dialog
				// always gets a URL.
				if(TextUtils.isEmpty(finalUrl))
					finalUrl = "http://www.shop.example/";
				
				// The dialog is kept in a field shared by all rows, so each tap replaces the
				// reference to the last dialog shown.
				dialogFragment=ShareOffreDialogFragment.getNewInstance(finalUrl,socialMessage,twitterMsgFinal);
				dialogFragment.show(mActivity.getSupportFragmentManager());

			}
		});

		holder.imageView.setImageUrl(imageURL);
		holder.imageView.loadImage();

		holder.titleTextView.setText(title.toUpperCase(Locale.getDefault()));

		holder.contentDescriptionTextView.setText(contentDescription);

		// The legal text, title and image URL are stored as tags on the icon so that the listener
		// reads the values from the most recent bind when it is clicked.
		holder.legalMentionButton.setTag(R.string.STR_MENTION_LEGALE,
				legalMention);
		holder.legalMentionButton.setTag(R.string.STR_TITLE, title);
		holder.legalMentionButton.setTag(R.string.tag_url, imageURL);
		holder.legalMentionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLegalWebFragment(v.getContext(),
						(String) v.getTag(R.string.STR_MENTION_LEGALE),
						(String) v.getTag(R.string.tag_url),
						(String) v.getTag(R.string.STR_TITLE));
			}
		});

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = inflater.inflate(R.layout.item_offers, parent, false);

		ViewHolder holder = new ViewHolder();

		holder.imageView = (WebImageView) v.findViewById(R.id.imageView);
		holder.iv_share=(ImageView)v.findViewById(R.id.iv_share_offre_du_moment);
		holder.titleTextView = (TextView) v.findViewById(R.id.titleTextView);
		holder.contentDescriptionTextView = (TextView) v.findViewById(R.id.descriptionTextView);
		holder.legalMentionButton = (ImageView) v.findViewById(R.id.legalMentionsButton);

		v.setTag(holder);

		return v;
	}

	private void showLegalWebFragment(Context context, String legal,
			String imgUrl, String title) {
		MentionsLegalsWebViewFragment f = new MentionsLegalsWebViewFragment();
		Bundle b = new Bundle();
		// The legal text goes under the literal key extra_message, while the title and image URL
		// use the EXTRA constants.
		b.putString("extra_message", legal);
		b.putString(EXTRA_IMGURL, imgUrl);
		b.putString(EXTRA_TITLE, title);
		f.setArguments(b);
		// The fragment is only shown when the host is an OffresActivity; in any other activity the
		// tap does nothing.
		if (mActivity instanceof OffresActivity) {
			((OffresActivity) mActivity).changeMainContent(f, true, null);
		}
	}

}
