/*
 * CataloguePageView draws the current catalogue page and its two neighbours from files on the
 * device, scales each to fit the view and overlays each zone's button image. Touch events go first
 * to a GestureDetector, which flags flings and confirmed taps, and then to a switch that tracks
 * the drag offset and, on release, moves one page. setCurrentIndex is the single place that
 * changes the page: it clamps the index, drops cached bitmaps more than one page away and notifies
 * the listener. Page bitmaps are decoded lazily during drawing and kept per file path until they
 * are evicted or setPages clears them.
 */
package com.zalletra.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Affiche les pages d'un catalogue (images enregistrées sur le téléphone) avec leurs boutons.
 * Un glissement horizontal change de page, un appui sur une zone ouvre son lien.
 */
public class CataloguePageView extends View {

	/**
	 * Called from setCurrentIndex with the clamped index, including when setPages reapplies an
	 * unchanged index.
	 */
	public interface OnIndexChangeListener {
		void OnIndexChange(int index);
	}

	/** Image d'une page, réduite à la taille de la vue, et la largeur de l'image d'origine. */
	private static class PageBitmap {
		Bitmap bitmap;
		/**
		 * Width of the file before sampling. Dividing the drawn width by it gives the scale from
		 * page-pixel coordinates (zones, buttons) to the screen.
		 */
		int originalWidth;
	}

	private List<CataloguePage> mPages = new ArrayList<CataloguePage>();
	private int mCurrentIndex = 0;
	private OnIndexChangeListener mListener;

	/**
	 * Keyed by local file path. After each setCurrentIndex it holds at most the current page and
	 * its neighbours.
	 */
	private final Map<String, PageBitmap> mPageCache = new HashMap<String, PageBitmap>();
	/**
	 * Never evicted. It also stores null for files that failed to decode, so each path is decoded
	 * only once.
	 */
	private final Map<String, Bitmap> mButtonCache = new HashMap<String, Bitmap>();

	private final GestureDetector mGestureDetector;
	private float mDownX;
	private float mOffsetX;
	/**
	 * +1 for the next page, -1 for the previous page, 0 for none. onFling sets it during the same
	 * ACTION_UP that reads it.
	 */
	private int mFling;

	public CataloguePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					// A leftward fling (negative velocity) means the next page. A fling that is
					// more vertical than horizontal leaves mFling at 0.
					mFling = velocityX < 0 ? 1 : -1;
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				openZoneAt(e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setOnIndexChangeListener(OnIndexChangeListener listener) {
		mListener = listener;
	}

	public List<CataloguePage> getPages() {
		return mPages;
	}

	/**
	 * Les images sont rechargées à la taille actuelle de la vue (changement d'orientation).
	 */
	public void setPages(List<CataloguePage> pages) {
		mPages = pages;
		// Clearing forces bitmaps to be decoded again against the current view size. The index is
		// kept and clamped to the new list.
		mPageCache.clear();
		setCurrentIndex(mCurrentIndex);
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public void setCurrentIndex(int index) {
		if (mPages.isEmpty()) {
			return;
		}
		// Clamps into range; for example, index 7 with 5 pages becomes 4. An empty list returns
		// earlier and leaves the index unchanged.
		mCurrentIndex = Math.max(0, Math.min(index, mPages.size() - 1));
		// Seules la page courante et ses voisines restent en mémoire
		for (int i = 0; i < mPages.size(); i++) {
			if (Math.abs(i - mCurrentIndex) > 1) {
				mPageCache.remove(mPages.get(i).getPathPicture());
			}
		}
		invalidate();
		if (mListener != null) {
			mListener.OnIndexChange(mCurrentIndex);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Must run before the switch: on ACTION_UP the detector calls onFling, which sets mFling
		// before the UP case reads it.
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mOffsetX = 0;
			mFling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The offset is relative to the press point, so the pages follow the finger. onDraw
			// adds it to every page's position.
			mOffsetX = event.getX() - mDownX;
			// Pas de glissement au-delà de la première ou de la dernière page
			if ((mOffsetX > 0 && mCurrentIndex == 0) || (mOffsetX < 0 && mCurrentIndex == mPages.size() - 1)) {
				mOffsetX = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int step = mFling;
			// Without a fling, a drag past a quarter of the width still turns the page; with an
			// 800 px view, dragging 250 px left gives step 1.
			if (step == 0 && Math.abs(mOffsetX) > getWidth() / 4f) {
				step = mOffsetX < 0 ? 1 : -1;
			}
			mOffsetX = 0;
			// This bounds check lets a fling at the first or last page simply snap back.
			if (step != 0 && mCurrentIndex + step >= 0 && mCurrentIndex + step < mPages.size()) {
				setCurrentIndex(mCurrentIndex + step);
			} else {
				invalidate();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws from i-1 to i+1 so the neighbours are ready to slide in while dragging.
		for (int i = mCurrentIndex - 1; i <= mCurrentIndex + 1; i++) {
			if (i < 0 || i >= mPages.size()) {
				continue;
			}
			CataloguePage page = mPages.get(i);
			PageBitmap pageBitmap = getPageBitmap(page);
			if (pageBitmap == null) {
				continue;
			}
			// Each page sits one full view width from the next: the previous page at -width and
			// the next at +width, all shifted by the drag offset.
			RectF rect = getPageRect(pageBitmap, (i - mCurrentIndex) * getWidth() + mOffsetX);
			canvas.drawBitmap(pageBitmap.bitmap, null, rect, null);

			// For example, a 2048 px wide file drawn 800 px wide gives scale 0.390625, so a button
			// at buttonX 1024 lands 400 px right of the page's left edge. The button image is
			// scaled by the same factor.
			float scale = rect.width() / pageBitmap.originalWidth;
			for (CataloguePage.Zone zone : page.getZones()) {
				Bitmap button = getButtonBitmap(zone.getButtonPathPicture());
				if (button != null) {
					float left = rect.left + zone.getButtonX() * scale;
					float top = rect.top + zone.getButtonY() * scale;
					canvas.drawBitmap(button, null,
							new RectF(left, top, left + button.getWidth() * scale, top + button.getHeight() * scale), null);
				}
			}
		}
	}

	/**
	 * Rectangle de la page ajustée à la vue en gardant ses proportions, centrée, décalée de dx.
	 */
	private RectF getPageRect(PageBitmap pageBitmap, float dx) {
		// Takes the smaller ratio so the whole page fits. For example, a 1024x512 bitmap in an
		// 800x600 view gives fit 0.78125, an 800x400 rectangle and a top of 100.
		float fit = Math.min((float) getWidth() / pageBitmap.bitmap.getWidth(), (float) getHeight() / pageBitmap.bitmap.getHeight());
		float width = pageBitmap.bitmap.getWidth() * fit;
		float height = pageBitmap.bitmap.getHeight() * fit;
		float left = (getWidth() - width) / 2 + dx;
		float top = (getHeight() - height) / 2;
		return new RectF(left, top, left + width, top + height);
	}

	private void openZoneAt(float x, float y) {
		if (mPages.isEmpty()) {
			return;
		}
		CataloguePage page = mPages.get(mCurrentIndex);
		PageBitmap pageBitmap = getPageBitmap(page);
		if (pageBitmap == null) {
			return;
		}
		// Offset 0 matches the resting position, since mOffsetX is back to 0 after ACTION_UP.
		RectF rect = getPageRect(pageBitmap, 0);
		float scale = rect.width() / pageBitmap.originalWidth;
		// This is the inverse of the mapping in onDraw: it turns the touch into the original-image
		// pixel coordinates that the zones are stored in.
		float pageX = (x - rect.left) / scale;
		float pageY = (y - rect.top) / scale;
		for (CataloguePage.Zone zone : page.getZones()) {
			// Bounds are inclusive and the first matching zone in list order wins. Zones without a
			// URL are passed over.
			if (pageX >= zone.getX() && pageX <= zone.getX() + zone.getWidth()
					&& pageY >= zone.getY() && pageY <= zone.getY() + zone.getHeight()
					&& zone.getUrl() != null) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(zone.getUrl())));
				return;
			}
		}
	}

	private PageBitmap getPageBitmap(CataloguePage page) {
		String path = page.getPathPicture();
		PageBitmap pageBitmap = mPageCache.get(path);
		// A page whose file path is not set yet gets null here, and onDraw leaves it out.
		if (pageBitmap == null && path != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// A non-positive width means the file could not be read as an image.
			if (options.outWidth <= 0) {
				return null;
			}
			// Réduction par puissance de deux tant que l'image reste plus grande que la vue
			int sampleSize = 1;
			// Doubles the sample size while the next halving still covers the view in both
			// directions. For example, 2048x1536 into an 800x600 view gives 2 (1024x768), because
			// 512 would fall below 800. Before layout getWidth() is 0, so the file is decoded at
			// full size.
			while (getWidth() > 0 && options.outWidth / (sampleSize * 2) >= getWidth()
					&& options.outHeight / (sampleSize * 2) >= getHeight()) {
				sampleSize *= 2;
			}
			// Kept from the bounds pass so that the scale is computed against the full-size width
			// the zones use.
			int originalWidth = options.outWidth;
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return null;
			}
			pageBitmap = new PageBitmap();
			pageBitmap.bitmap = bitmap;
			pageBitmap.originalWidth = originalWidth;
			mPageCache.put(path, pageBitmap);
		}
		return pageBitmap;
	}

	private Bitmap getButtonBitmap(String path) {
		if (path == null) {
			return null;
		}
		if (!mButtonCache.containsKey(path)) {
			mButtonCache.put(path, BitmapFactory.decodeFile(path));
		}
		return mButtonCache.get(path);
	}
}
