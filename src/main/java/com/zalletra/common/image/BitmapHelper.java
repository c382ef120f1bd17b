/*
 * Decodes drawable resources either at full size or subsampled by 2, choosing by API level and, in
 * one variant, by screen orientation. Also builds request URLs for an image-resizing service.
 */
package com.zalletra.common.image;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

public class BitmapHelper {
	/**
	 * Shared decode settings fixed in the static block: a sample size of 2 keeps every second
	 * pixel in each direction, so the bitmap has half the width and half the height of a
	 * sample-size-1 decode.
	 */
	static BitmapFactory.Options options = new BitmapFactory.Options();
	static BitmapFactory.Options origineOptions = new BitmapFactory.Options();

	static {
		options.inSampleSize = 2;
		origineOptions.inSampleSize = 1;
	}

	public final static String YAIR_URL = com.zalletra.utils.Constantes.URL_IMAGE_RESIZER;

	@Deprecated
	public static Drawable getSmallDrawable(Resources res, int id_drawable) {
		Bitmap bm;
		if (Build.VERSION.SDK_INT > 10) {
			bm = BitmapFactory.decodeResource(res, id_drawable, origineOptions);
		} else {
			bm = BitmapFactory.decodeResource(res, id_drawable, options);
		}
		return new BitmapDrawable(bm);
	}

	/**
	 * On API 11 and above, landscape gets the half-size decode and portrait the full one; below
	 * API 11 the half-size decode is always used.
	 */
	public static Drawable getSmallDrawable(Resources res, int id_drawable,
			Context context) {
		Bitmap bm;
		if (Build.VERSION.SDK_INT > 10) {

			Configuration config = context.getResources().getConfiguration();

			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				bm = BitmapFactory
						.decodeResource(res, id_drawable, options);
			} else {
				bm = BitmapFactory.decodeResource(res, id_drawable,
						origineOptions);
			}
		} else {
			bm = BitmapFactory.decodeResource(res, id_drawable, options);

		}
		return new BitmapDrawable(bm);
	}

	/**
	 * Passing false gives allow_cropping=0, and width and height are printed by %d exactly as
	 * passed.
	 */
	public static String getYairURLFromImgSourceUrl(String imgSourceUrl,
			int width, int height, boolean isAuthorizeCropped) {

		// For 300, 200 and true, this gives YAIR_URL + "300x200?source=" + the encoded imgSourceUrl
		// + "&allow_cropping=1". Encoded, a source with its own query string stays whole.
		return String.format("%s%dx%d?source=%s&allow_cropping=%d",
				YAIR_URL, width, height, Uri.encode(imgSourceUrl),
				(isAuthorizeCropped == true) ? 1 : 0);
	}

}
