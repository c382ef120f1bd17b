/*
 * Fills offer rows from a cursor for a list: newView inflates the offer layout once per recycled
 * row, hides its share icon and stores a ViewHolder as the view tag. bindView reads the image URL,
 * title, description and legal text from fixed column positions, then fills the holder's views.
 * Tapping the legal-mention button opens a web-view fragment showing that row's legal text, image
 * and title, but only when the hosting activity is an OffresActivity.
 */
package com.zalletra.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.github.droidfu.widgets.WebImageView;
import com.zalletra.activity.OffresActivity;
import com.zalletra.dialogs.LegalDialog;
import com.zalletra.ui.fragments.offers.MentionsLegalsWebViewFragment;
import com.cytavex.meninvest.gl.R;

import java.util.Locale;

public class MyOffersAdapter extends android.support.v4.widget.CursorAdapter {

    private LayoutInflater inflater;
    private ImageOptions options;
    private AQuery aq;
    private String imageURL, title, contentDescription, legalMention;
    private ImageView ivShare; 
    /**
     * Set from the constructor's context; it is used to swap in the legal fragment.
     */
    Activity mActivity;

    /**
     * Created once per inflated row in newView and read back from the view tag in bindView, so
     * bindView only works on views this adapter created.
     */
    public static class ViewHolder {
    	public String id;
    	public WebImageView imageView;
    	public TextView contentDescriptionTextView;
    	public TextView titleTextView;
    	public ImageView legalMentionButton;
    }

    public MyOffersAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        init(context, c);
    }

    public MyOffersAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        init(context, c);
    }
    
    public MyOffersAdapter(Context context, Cursor c, int flags, boolean showPromoCount) {
        super(context, c, flags);
        init(context, c);
    }
    /**
     * The context must be an Activity, or the cast throws while the adapter is being built.
     */
    private void init(Context context, Cursor c) {
        this.inflater = LayoutInflater.from(context);
        this.mActivity = (Activity) context;

        this.aq = new AQuery(context);
        options = new ImageOptions();
        options.animation = AQuery.FADE_IN;
        options.fileCache = true;
        options.memCache = false;
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        ViewHolder holder	= (ViewHolder)view.getTag();
        AQuery query 		= aq.recycle(view);
        // Columns are read by position: 4 is the image URL, 11 the title, 1 the description and 5
        // the legal mention, so the query's column order must stay in step with these numbers.
        imageURL 		= c.getString(4);
        title				= c.getString(11);
        contentDescription	= c.getString(1);
        legalMention		= c.getString(5);
        // Fetch and display the image
    	holder.imageView.setImageUrl(imageURL);
    	holder.imageView.loadImage();
    	// The title is shown uppercased in the device's default locale, while the original case is
    	// what gets passed to the fragment.
    	holder.titleTextView.setText(title.toUpperCase(Locale.getDefault()));
    	holder.contentDescriptionTextView.setText(contentDescription);
    	// The legal text is put on the button's tag, and the click reads it back from the clicked
    	// view rather than from the adapter fields.
    	holder.legalMentionButton.setTag(legalMention);
    	// Keep this row's values for the click, the fields change with every bound row
    	final String rowImageURL = imageURL;
    	final String rowTitle = title;
    	holder.legalMentionButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showLegalWebFragment(v.getContext(), (String)v.getTag(), rowImageURL, rowTitle);
			}
    	});

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating against the parent without attaching it keeps the layout's own parameters for
        // the list row.
        View v              = inflater.inflate(R.layout.item_offers, parent, false);
        ViewHolder holder	= new ViewHolder();
         
    	holder.imageView					= (WebImageView)v.findViewById(R.id.imageView);
    	holder.titleTextView				= (TextView)v.findViewById(R.id.titleTextView);
    	holder.contentDescriptionTextView	= (TextView)v.findViewById(R.id.descriptionTextView);
    	holder.legalMentionButton			= (ImageView)v.findViewById(R.id.legalMentionsButton);

        // The share icon is hidden on every newly inflated row; the field only keeps the icon of
        // the last row inflated.
        this.ivShare									= (ImageView)v.findViewById(R.id.iv_share_offre_du_moment);
        this.ivShare.setVisibility(View.GONE);
    	v.setTag(holder);
    	
        return v;
    }
    
    
    private void showLegalDialog(Context c, String message){
        LegalDialog f = new LegalDialog();
        
        Bundle b = new Bundle();
        b.putString("extra_message", message);
        f.setArguments(b);
    }
    
    /**
     * Passes the legal text, image URL and title to the fragment as arguments under the keys
     * extra_message, imgUrl and title.
     */
    private void showLegalWebFragment(Context c, String legal, String imgUrl, String title){

    	MentionsLegalsWebViewFragment f= new MentionsLegalsWebViewFragment();
        Bundle b = new Bundle();
        b.putString("extra_message", legal);
        b.putString("imgUrl", imgUrl);
        b.putString("title", title);
        f.setArguments(b);
        // Any other host activity gets no fragment, so the tap does nothing there.
        if (mActivity instanceof OffresActivity) {
        	((OffresActivity) mActivity).changeMainContent(f, true, null);
        }
        
    }

}
