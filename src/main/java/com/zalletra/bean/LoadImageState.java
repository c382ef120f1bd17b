/*
 * LoadImageState bundles one image download request. The target file name and listener are fixed
 * at creation; a state code and the resulting bitmap are updated as the download proceeds.
 */
package com.zalletra.bean;

import android.graphics.Bitmap;

import com.zalletra.tasks.DownloadImageTaskListener;

/**
 * Une image à télécharger par DownloadImageTask. États : 0 en attente, 1 téléchargée, 2 échec,
 * 3 annulée.
 */
public class LoadImageState {

	private final String mFilename;
	private final DownloadImageTaskListener mListener;
	/**
	 * Starts at 0. setState accepts any int without checking it against the listed codes, and
	 * mImage stays null until setImage is called.
	 */
	private int mState = 0;
	private Bitmap mImage;

	public LoadImageState(String filename, DownloadImageTaskListener listener) {
		mFilename = filename;
		mListener = listener;
	}

	public String getFilename() {
		return mFilename;
	}

	public DownloadImageTaskListener getListener() {
		return mListener;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}

	public Bitmap getImage() {
		return mImage;
	}

	public void setImage(Bitmap image) {
		mImage = image;
	}
}
