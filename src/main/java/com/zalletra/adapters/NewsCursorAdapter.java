/*
 * Fills store news rows from a cursor for a list: newView inflates the news layout and stores a
 * ViewHolder as the view tag. bindView finds the title, content and date columns by name on its
 * first call, cleans the title, and splits the content into display text and a URL. It also puts
 * the URL and title on the row view under resource-id keys so a click handler can read them.
 */
package com.zalletra.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalletra.utils.Utils;
import com.cytavex.meninvest.gl.R;

public class NewsCursorAdapter extends android.support.v4.widget.CursorAdapter {

    private LayoutInflater inflater;
    private String title, contentDescription, pubDate;
    private String[] contentParse;
    
    public static class ViewHolder {
    	public String id;
    	public String publicationDate;
    	public TextView titleTextView;
    	public TextView contentDescriptionTextView;
    	public TextView publicationDateTextView;
    	public String url;
    	public String content;
    }

    public NewsCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        init(context, c);
    }

    public NewsCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        init(context, c);
    }
    
    public NewsCursorAdapter(Context context, Cursor c, int flags, boolean showPromoCount) {
        super(context, c, flags);
        init(context, c);
    }
    private void init(Context context, Cursor c) {
        this.inflater = LayoutInflater.from(context);
    }
    
    /**
     * -1 means the indexes have not been looked up yet; they are then kept for the adapter's
     * lifetime, so every cursor it shows must have the same column layout.
     */
    private int colNumID = -1;
    private int colNumTitle;
    private int colNumDescription;
    private int colNumPubDate;

    @Override
    public void bindView(View view, Context context, Cursor c) {
        
    	// Column indexes are looked up once, on the first bound row
    	if (colNumID == -1) {
    		colNumID 			= c.getColumnIndex("_id");
    		colNumTitle			= c.getColumnIndex("title");
    		colNumDescription	= c.getColumnIndex("content_description");
    		colNumPubDate		= c.getColumnIndex("pub_date");
    	}
        
        ViewHolder holder	= (ViewHolder)view.getTag();

        title   			= c.getString(colNumTitle);
    	contentDescription	= c.getString(colNumDescription);
    	pubDate				= c.getString(colNumPubDate);
    	
    	// Strips the « and » quotation marks from the title before it is shown or tagged.
    	title 				= title.replace("\u00ab","");
    	title 				= title.replace("\u00bb","");
    	
		// Html.fromHtml drops any markup, and trimming removes the spaces left around the removed
		// quotation marks.
		holder.titleTextView.setText(Html.fromHtml(title).toString().trim());
        // Going by how the result is used, element 0 is the text to display and element 1 is the
        // link for the row.
        contentParse = Utils.parseStoreNewsContent(contentDescription);
        holder.content 				= contentParse[0];
        holder.url 					= contentParse[1];
        // The date is shown after the localized "published on" label, and the whole string is run
        // through the HTML parser.
        holder.publicationDate		= context.getResources().getString(R.string.published_on) + " " + pubDate;
        holder.publicationDateTextView.setText(Html.fromHtml(holder.publicationDate));
        holder.contentDescriptionTextView.setText(Html.fromHtml(holder.content));
        
        // The keys are string resource ids, which setTag needs for keyed tags; the title tag still
        // holds any HTML markup, since only the displayed copy was stripped.
        view.setTag(R.string.tag_url, holder.url);
        view.setTag(R.string.tag_name, title);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The holder keeps the three text views so bindView does not have to look them up again.
        View v = inflater.inflate(R.layout.item_store_news, parent, false);
    	ViewHolder holder	= new ViewHolder();
        
    	holder.titleTextView				= (TextView)v.findViewById(R.id.titleTextView);
    	holder.publicationDateTextView		= (TextView)v.findViewById(R.id.publicationDateTextView);
    	holder.contentDescriptionTextView	= (TextView)v.findViewById(R.id.descriptionTextView);
        
    	
    	v.setTag(holder);
        return v;
    }

}
