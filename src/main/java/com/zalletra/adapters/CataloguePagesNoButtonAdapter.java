package com.zalletra.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalletra.bean.CataloguePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each page picture in an ImageView, scaled so its shorter side equals the parent's shorter
 * side.
 */
public class CataloguePagesNoButtonAdapter extends BaseAdapter {

	private List<CataloguePage> pages = new ArrayList<CataloguePage>();
	/**
	 * Size 1 with the default per-entry count keeps only the most recent bitmap.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			1);

	public CataloguePagesNoButtonAdapter(List<CataloguePage> produitList,
			Context my_context) {
		super();
		this.pages = produitList;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= pages.size()) {
			return null;
		}
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View returnedView = convertView;
		// Only a missing view is created. New and recycled views alike are bound to this position's
		// page, so a recycled one never keeps the picture of the page it showed before.
		if (returnedView == null) {
			returnedView = new ImageView(parent.getContext());
			((ImageView) returnedView).setAdjustViewBounds(true);
		}
		final CataloguePage catalogue = pages.get(position);
		if (memoryCache.get(catalogue.getPathPicture()) == null) {
			float gridViewWidth = parent.getWidth() < parent.getHeight() ? parent
					.getWidth() : parent.getHeight();

			// Before layout the parent measures 0. No decode happens then, and the view gets
			// whatever the cache holds for this path.
			if (gridViewWidth > 0) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				o.inJustDecodeBounds = true;
				Bitmap bm = BitmapFactory.decodeFile(
						catalogue.getPathPicture(), o);

				int origWidth = o.outWidth < o.outHeight ? o.outWidth
						: o.outHeight;
				// This stops at the first sample that fits, and the step back keeps the decode
				// at least as large as the target. Example: with a shorter side of 2000 and a
				// target of 600, the loop stops at 4 (500) and decoding uses 3 (666).
				while (origWidth / ++o.inSampleSize > gridViewWidth)
					;
				o.inJustDecodeBounds = false;
				o.inSampleSize--;
				bm = BitmapFactory.decodeFile(catalogue.getPathPicture(), o);
				// A missing or undecodable page file gives no bitmap: the view stays empty.
				if (bm != null) {
					// Ratio maps the decoded shorter side exactly onto gridViewWidth.
					double ratio = gridViewWidth
							/ (float) (bm.getWidth() < bm.getHeight() ? bm
									.getWidth() : bm.getHeight());
					memoryCache.put(catalogue.getPathPicture(),
							Bitmap.createScaledBitmap(bm,
									(int) Math.round(bm.getWidth() * ratio),
									(int) Math.round(bm.getHeight() * ratio),
									false));
					// Only the scaled copy is cached, so the intermediate decode is released,
					// unless a ratio of 1 made the scaling return the decode itself.
					if (memoryCache.get(catalogue.getPathPicture()) != bm) {
						bm.recycle();
					}
					bm = null;
				}
			}
		}
		((ImageView) returnedView).setImageBitmap(memoryCache
				.get(catalogue.getPathPicture()));

		return returnedView;
	}
}
