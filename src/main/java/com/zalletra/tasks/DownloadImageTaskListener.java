/*
 * Callbacks that receive a bitmap, either downloaded or taken from a cache.
 */
package com.zalletra.tasks;

import android.graphics.Bitmap;

public interface DownloadImageTaskListener {
	
	public void onDownloadImageFinish(Bitmap image);
    public void onImageFromCache(Bitmap image);	
}
