/*
 * AsyncTask that shows a progress HUD labelled Loading on the UI thread and publishes the same
 * message once from the background. It then leaves the HUD up for seven more seconds before a
 * timer dismisses it. The task registers itself as the HUD's cancel listener, so cancelling the
 * dialog also cancels the task.
 */
package com.zalletra.common.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.renvimex.ProgressHUD;

public class MbProgressHUDAsync extends
        AsyncTask<Void, String, Void> implements DialogInterface.OnCancelListener {

    private ProgressHUD mProgressHUD;
    private Context context;

    // CONSTRUCTEUR
    public MbProgressHUDAsync(Context ctx) {
        this.context = ctx;

    }

    // AsyncTask

    protected void onProgressUpdate(String... progress) {
        this.mProgressHUD.setMessage(progress[0]);
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPreExecute() {
        this.mProgressHUD = ProgressHUD.show(this.context, "Loading", true, true,
                this);
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... unused) {
        this.publishProgress("Loading");
        return (null);
    }

    @Override
    protected void onPostExecute(Void result) {

        // Seven-second countdown whose one-second ticks do nothing; if the task was cancelled,
        // AsyncTask skips onPostExecute and this timer never starts.
        new CountDownTimer(7000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
            }
        }.start();
        super.onPostExecute(result);

    }

    // INTERFACES
    @Override
    public void onCancel(DialogInterface dialog) {
        this.cancel(true);
        mProgressHUD.dismiss();
    }

    // METHOD
    public void closeProgressHUD() {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }

    /**
     * Returns false before onPreExecute has created the HUD.
     */
    public boolean isProgressHudShowing() {
        return this.mProgressHUD == null ? false : this.mProgressHUD
                .isShowing();
    }

}
