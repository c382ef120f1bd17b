/*
 * Binds a cursor of bundle offers to item_bundle rows. newView inflates a row and keeps its child
 * views in a ViewHolder set as the view's tag, and bindView reads id, image URL, name and
 * description from the current cursor row into that holder. Column indexes are looked up on the
 * first bind and reused afterward, so any cursor given to the adapter must keep the same column
 * layout.
 */
package com.zalletra.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.github.droidfu.widgets.WebImageView;
import com.cytavex.meninvest.gl.R;

import java.util.Locale;

public class AllBundleCursorAdapter extends CursorAdapter {
	private static final String TAG = "AllBundleCursorAdapter";

	private LayoutInflater inflater;
	private String id;
	private String imageURL;
	private String title;
	private String contentDescription;
	/**
	 * -1 means the column indexes have not been looked up yet; the first bindView sets them all at
	 * once.
	 */
	private int colNumID = -1;
	private int colNumImage, colNumTitle, colNumContent;
	private ImageOptions options;

	private ListView listView;

	public static class ViewHolder {
		public WebImageView imageView;
		public TextView contentDescriptionTextView;
		public TextView titleTextView;
		public String id;
		public TextView tv_date;
		public Button btn_description;
	}

	public AllBundleCursorAdapter(Context context, Cursor c, int flags,
			ListView listView) {
		super(context, c, flags);
		this.listView = listView;

		init(context, c);
	}

	public AllBundleCursorAdapter(Context context, Cursor c, int flags,
			boolean showPromoCount, ListView listView) {
		super(context, c, flags);
		this.listView = listView;

		init(context, c);
	}

	public AllBundleCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		init(context, c);
	}

	private void init(Context context, Cursor c) {
		inflater = LayoutInflater.from(context);

		// Network image loads fade in, and results are cached both in files and in memory.
		options = new ImageOptions();
		options.animation = AQuery.FADE_IN_NETWORK;
		options.fileCache = true;
		options.memCache = true;
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {

		if (colNumID == -1) {
			colNumID = c.getColumnIndex("_id");
			colNumImage = c.getColumnIndex("image");
			colNumTitle = c.getColumnIndex("name");
			colNumContent = c.getColumnIndex("offer_bundle_description");

		}

		// The holder is present only on views made by newView, which bindView relies on without
		// checking.
		ViewHolder holder = (ViewHolder) view.getTag();

		// These fields are overwritten on every bind and hold only the row currently being bound.
		id = c.getString(colNumID);
		imageURL = c.getString(colNumImage);
		title = c.getString(colNumTitle);
		contentDescription = c.getString(colNumContent);

		holder.imageView.setImageUrl(imageURL);
		holder.imageView.loadImage();

		// The title must not be null; it is shown upper-cased using the device locale.
		holder.titleTextView.setText(title.toUpperCase(Locale.getDefault()));

		// Keyed tags, using string resource ids as keys, carry the row's id and title without
		// replacing the ViewHolder kept in the plain tag.
		view.setTag(R.string.tag_id, id);
		view.setTag(R.string.tag_name, title);

		holder.contentDescriptionTextView.setText(contentDescription);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = inflater.inflate(R.layout.item_bundle, parent, false);

		ViewHolder holder = new ViewHolder();

		holder.imageView = (WebImageView) v.findViewById(R.id.imageView);
		holder.tv_date = (TextView) v.findViewById(R.id.tv_date);

		holder.titleTextView = (TextView) v.findViewById(R.id.titleTextView);
		holder.contentDescriptionTextView = (TextView) v.findViewById(R.id.descriptionTextView);

		v.setTag(holder);

		return v;
	}

}
