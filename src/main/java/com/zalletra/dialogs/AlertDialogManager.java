/*
 * Builds and shows a one-shot AlertDialog from the given title, message and listeners.
 */
package com.zalletra.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alerte simple : un titre, un message, un bouton OK et, si un second listener est donné, un
 * bouton Annuler.
 */
public class AlertDialogManager {

	public static void show(Context context, String title, String message,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, positiveListener);
		// With a null negative listener there is no Cancel button. A null positive listener still
		// shows OK, which just dismisses the dialog.
		if (negativeListener != null) {
			builder.setNegativeButton(android.R.string.cancel, negativeListener);
		}
		builder.show();
	}
}
