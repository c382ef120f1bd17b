/*
 * Web view screen that, on each start without a network connection, shows an alert with the
 * STR_ERROR_CONNECTION_PANIER message whose button closes the screen.
 */
package com.zalletra.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zalletra.common.activities.SimpleWebviewActivity;
import com.zalletra.common.networks.ConnectionHelper;
import com.zalletra.dialogs.AlertDialogManager;
import com.cytavex.meninvest.gl.R;

public class EshopSimpleWebViewActivity extends SimpleWebviewActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	protected void onStart() {
		// super.onStart still runs when offline; the activity finishes only when the alert's
		// button is pressed.
		if (!ConnectionHelper.isNetworkAvailable(this)) {
			AlertDialogManager.show(this, "Attention", getResources().getString(R.string.STR_ERROR_CONNECTION_PANIER), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					EshopSimpleWebViewActivity.this.finish();
				}
			}, null);
		}
		super.onStart();
	}


}
