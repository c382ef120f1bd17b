/*
 * Downloads bitmaps over HTTP on a background thread, in one of two modes chosen by the
 * constructor. Built with an ImageView, the task fetches the URL given to execute, then on the UI
 * thread sets the bitmap into the view and calls the listener. Built with a LoadImageState, it
 * works through a list of states: the worker keeps taking the first state still waiting, downloads
 * its filename, records the image and the new state, and publishes that state. onProgressUpdate
 * then calls that state's own listener on the UI thread. Other threads may append states through
 * addImageState while the worker runs, and the list's monitor guards the list, the state changes
 * and the running flag.
 */
package com.zalletra.tasks;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.zalletra.bean.LoadImageState;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadImageTask extends AsyncTask<String, LoadImageState, Bitmap> {

    ImageView imgView;
    DownloadImageTaskListener listener;
    /**
     * Null in single-URL mode, which is how each method tells the modes apart; in list mode it is
     * also the lock for every synchronized block.
     */
    List<LoadImageState> imgStateList;
    /**
     * Set when doInBackground starts; cleared when the worker finds nothing left to download,
     * after execution, or on cancel.
     */
    boolean isRunning = false;

    public DownloadImageTask(ImageView imgView, DownloadImageTaskListener listener) {
        this.imgView = imgView;
        this.listener = listener;
    }

    public DownloadImageTask(LoadImageState imgState, DownloadImageTaskListener listener) {
        this.imgStateList = new ArrayList<LoadImageState>();
        synchronized (imgStateList) {
            this.imgStateList.add(imgState);
            this.listener = listener;
        }
    }

    @Override
    protected void onProgressUpdate(LoadImageState... values) {

        Log.d("DownloadImageTask","onProgressUpdate");
        // Only the first value is read, since doInBackground publishes one state per call.
        LoadImageState imgState = values[0];
        // Each state carries its own listener, so several callers sharing one task each hear about
        // their own image; setState(2) leaves any earlier image on the state untouched.
        imgState.getListener().onDownloadImageFinish(imgState.getImage());

        super.onProgressUpdate(values);
    }

    /**
     * Returns false when the task was built in single-URL mode, is cancelled, or its worker has
     * stopped; a refused state will not be downloaded by this task.
     */
    public boolean addImageState(LoadImageState imgState) {

        boolean isAdded = false;

        if (imgStateList!=null) {
            synchronized (imgStateList) {
                // Checked under the lock that hasImageToDownload holds when it clears isRunning,
                // so a state is either added before the worker's last scan and downloaded, or
                // refused.
                if (!isCancelled() && isRunning ) {
                    imgStateList.add(imgState);
                    isAdded = true;
                }
            }

        }

        return isAdded ;
    }

    // Image states: 0 = waiting for download, 1 = downloaded, 2 = failed, 3 = cancelled
    @Override
    protected Bitmap doInBackground(String... urls) {

        // Used only in single-URL mode; list mode downloads each state's filename instead.
        String urldisplay = urls[0];

        Bitmap icon = null;
        HttpURLConnection con = null;

        isRunning = true;

        if (imgStateList!=null && imgStateList.size()>0) {
            // Each pass takes the earliest waiting state, so states appended meanwhile are
            // downloaded in list order.
            while (!isCancelled() && hasImageToDownload()) {
                LoadImageState imgState = getNextImageStateToDownload();
                if (imgState!=null && imgState.getState() == 0) {
                    try {
                        URL url = new URL(imgState.getFilename());
                        con = (HttpURLConnection) url.openConnection();
                        // Connect timeout 5000 ms and read timeout 30000 ms; a timeout throws and
                        // ends in the catch as state 2.
                        con.setConnectTimeout(5000);
                        con.setReadTimeout(30000);
                        InputStream in = con.getInputStream();
                        // decodeStream returns null for data it cannot decode as an image, which
                        // becomes state 2 below.
                        icon = BitmapFactory.decodeStream(in);

                        synchronized (imgStateList) {
                            // A cancelled task neither marks nor publishes the state.
                            if (!isCancelled()) {
                                if (icon != null) {
                                    if (imgState != null) {
                                        imgState.setImage(icon);
                                        imgState.setState(1);
                                    }
                                } else {
                                    if (imgState != null) {
                                        imgState.setState(2);
                                    }
                                }

                                publishProgress(imgState);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, such as a malformed URL or a connection or read error,
                        // still publishes the state as failed, so its listener is called.
                        synchronized (imgStateList) {
                            if (!isCancelled()) {
                                if (imgState != null) {
                                    imgState.setState(2);
                                }
                                publishProgress(imgState);
                            }
                        }
                    } finally {
                        if (con != null) {
                            con.disconnect();
                            // Reset so a later pass's finally block does not disconnect this
                            // connection again.
                            con = null;
                        }
                    }
                }
            }

            if (isCancelled()) {
                Log.v("DownloadImageTask", "[" + this + "]end cancel (" + imgStateList.size() + ") ");
                synchronized (imgStateList) {
                    for (LoadImageState imageState : imgStateList) {
                        // Waiting states become cancelled, e.g. states [1, 0, 0] become [1, 3, 3].
                        if (imageState.getState() == 0) {
                            imageState.setState(3);
                        }
                    }
                }
            }
        } else {
            // On failure icon stays null, and onPostExecute then hands null to the listener
            // without touching the view.
            if (!isCancelled()) {
                try {
                    URL url = new URL(urldisplay);
                    con = (HttpURLConnection) url.openConnection();
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(30000);
                    InputStream in = con.getInputStream();
                    icon = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                }
                finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }
        return icon;
    }

    private boolean hasImageToDownload() {
        synchronized (imgStateList) {
            for (LoadImageState imgState : imgStateList) {
                if (imgState.getState() == 0) {
                    return true;
                }
            }
            // The worker stops: cleared under the lock, so addImageState no longer queues a state
            // that nothing would download.
            isRunning = false;
        }
        return false;
    }

    private LoadImageState getNextImageStateToDownload() {
        synchronized (imgStateList) {
            for (LoadImageState imgState : imgStateList) {
                if (imgState.getState() == 0) {
                    return imgState;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        isRunning = false;
        // List mode has already reported each image through onProgressUpdate, so only single-URL
        // mode reports here.
        if (imgStateList == null || imgStateList.size() == 0) {
            if (result != null && imgView != null) {
                imgView.setImageBitmap(result);
            }
            // Called even when result is null, so the listener also learns of a failed download.
            listener.onDownloadImageFinish(result);
        }
    }

    @Override
    protected void onCancelled() {
        if (imgStateList == null) {
            isRunning = false;
            super.onCancelled();
            return;
        }
        synchronized (imgStateList) {
            // Cleared under the lock so addImageState cannot queue a state onto a cancelled task.
            isRunning = false;
            super.onCancelled();

        }
    }

    // Only for API_LEVEL >= Build.VERSION_CODES.HONEYCOMB (3.0)
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void executeWithThreadPool(String filename) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // With THREAD_POOL_EXECUTOR, several of these tasks can download in parallel.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filename);
        } else {
            this.execute(filename);
        }
    }

    public boolean getIsRunning() {
        return isRunning;
    }
}
