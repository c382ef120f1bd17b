/*
 * LegalDialog is a DialogFragment that renders an HTML string from its arguments as the dialog
 * message, with a single OK button.
 */
package com.zalletra.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;

/**
 * Mentions légales d'une offre : le texte HTML de l'argument "extra_message".
 */
public class LegalDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The fragment must be created with arguments. If the key is absent, the message is empty
		// rather than null when passed to Html.fromHtml.
		String message = getArguments().getString("extra_message");
		return new AlertDialog.Builder(getActivity())
				.setMessage(Html.fromHtml(message != null ? message : ""))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
