/*
 * Builds an ACTION_SEND mail intent and shows it through a chooser.
 */
package com.ralrilix.framework.utils;

import android.content.Context;
import android.content.Intent;

public class PzMail {

	/**
	 * Opens the chooser of the mail applications with the message filled in.
	 */
	public static void sendMail(Context context, String to, String subject, String content,
	        int chooserTitleRes) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle mail.
		intent.setType("message/rfc822");
		if (to != null) {
			// EXTRA_EMAIL takes an array; with a null recipient the field is left empty.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(intent, context.getString(chooserTitleRes)));
	}
}
