/*
 * A dialog built from the progress_hud layout and ProgressHUD style. show() sets the content view
 * before setMessage so its TextView can be found, then applies the cancel settings and displays
 * it; the spinner animation starts once the window gains focus.
 */
package com.renvimex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvimex.MBProgressHUD.R;

/**
 * Small dialog with a spinning image and a message.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The spinner's background must be an AnimationDrawable or the cast fails; the window is
		// attached by the time focus changes, so start() takes effect.
		ImageView spinner = (ImageView) findViewById(R.id.spinnerImageView);
		((AnimationDrawable) spinner.getBackground()).start();
	}

	public void setMessage(CharSequence message) {
		TextView text = (TextView) findViewById(R.id.message);
		if (message == null || message.length() == 0) {
			text.setVisibility(View.GONE);
		} else {
			text.setVisibility(View.VISIBLE);
			text.setText(message);
		}
	}

	/**
	 * The spinner always turns: indeterminate is the only mode.
	 */
	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setContentView(R.layout.progress_hud);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
