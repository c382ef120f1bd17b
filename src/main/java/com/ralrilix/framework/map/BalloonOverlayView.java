package com.ralrilix.framework.map;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.ralrilix.framework.R;

/**
 * A view representing a MapView marker information balloon.
 * <p>
 * The content is inflated from layout/balloon_overlay.xml and uses the
 * following ids:
 * <ul>
 * <li>id/balloon_item_title</li>
 * <li>id/balloon_item_snippet</li>
 * <li>id/close_img_button</li>
 * </ul>
 * </p>
 */
public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	private LinearLayout layout;
	private TextView title;
	private TextView snippet;

	/**
	 * Create a new BalloonOverlayView.
	 *
	 * @param context - The activity context.
	 * @param balloonBottomOffset - The bottom padding (in pixels) to be applied
	 * when rendering this view.
	 */
	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		
		// Ten pixels of horizontal padding on each side; the bottom padding is the caller's
		// offset, so the balloon is lifted by that many pixels.
		setPadding(10, 0, 10, balloonBottomOffset);
		
		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With layout passed as the root, the inflated content is attached to it and v is layout
		// itself, so the ids below are looked up inside layout.
		View v = inflater.inflate(R.layout.balloon_overlay, layout);
		title = (TextView) v.findViewById(R.id.balloon_item_title);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
		
		ImageView close = (ImageView) v.findViewById(R.id.close_img_button);
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing hides only the inner layout, not this view; setData makes it visible
				// again.
				layout.setVisibility(View.GONE);				
			}
		});

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		params.gravity = Gravity.NO_GRAVITY;

		addView(layout, params);
	}

	/**
	 * Sets the view data from a given overlay item.
	 *
	 * @param item - The overlay item containing the relevant view data
	 * (title and snippet.)
	 */
	protected void setData(Item item) {
		// Shown again in case the close button hid it earlier.
		layout.setVisibility(VISIBLE);
		// A null title or snippet hides its TextView with GONE so it takes no space; an empty
		// string still shows an empty view.
		if (item.getTitle() != null) {
			title.setVisibility(VISIBLE);
			title.setText(item.getTitle());
		} else {
			title.setVisibility(GONE);
		}
		if (item.getSnippet() != null) {
			snippet.setVisibility(VISIBLE);
			snippet.setText(item.getSnippet());
		} else {
			snippet.setVisibility(GONE);
		}
	}
}
