/*
 * Shows a remote image in an ImageView through the shared Universal Image Loader instance, with
 * placeholders for loading, empty URL and failure, and memory plus disk caching.
 */
package com.ralrilix.framework.network;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images asynchronously, with Universal Image Loader.
 */
public class PzImageDownloader {

	public void download(Context context, String url, ImageView imageView, int loadingPlaceholderRes,
	        int nullPlaceholderRes, int errorPlaceholderRes, ImageView.ScaleType scaleType) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			// Only the first call configures the shared loader, using the application context so
			// no Activity is held; later calls reuse that configuration.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		imageView.setScaleType(scaleType);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		        .showStubImage(loadingPlaceholderRes)
		        .showImageForEmptyUri(nullPlaceholderRes)
		        .showImageOnFail(errorPlaceholderRes)
		        .cacheInMemory()
		        .cacheOnDisc()
		        .build();
		imageLoader.displayImage(url, imageView, options);
	}
}
