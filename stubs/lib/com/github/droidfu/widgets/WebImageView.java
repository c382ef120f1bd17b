// Stand-in for droid-fu's WebImageView, which is not served: only the members this app calls.
// An ImageView that loads its URL through Universal Image Loader.
package com.github.droidfu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class WebImageView extends ImageView {

	private String mImageUrl;

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public void loadImage() {
		ImageLoader loader = ImageLoader.getInstance();
		// Only some screens configure the loader: otherwise the default configuration
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
		}
		loader.displayImage(mImageUrl, this);
	}
}
