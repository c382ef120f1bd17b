/*
 * Shows a one-button AlertDialog; the context must be an Activity for the window to display.
 */
package com.ralrilix.framework.view;

import android.app.AlertDialog;
import android.content.Context;

public class PzDialog {

	/**
	 * Shows a message with an OK button.
	 * @param titleRes the title, none when 0
	 */
	public static void showInformationDialog(Context context, int messageRes, int titleRes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(messageRes);
		if (titleRes != 0) {
			builder.setTitle(titleRes);
		}
		// A null listener still dismisses the dialog when OK is pressed.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}
}
