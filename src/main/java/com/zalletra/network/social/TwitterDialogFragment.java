/*
 * Shows a dialog with no title bar whose content is inflated from a layout. It then looks up the
 * cancel text, the confirm text and the message field and keeps them in fields; no listeners are
 * attached to them here.
 */
package com.zalletra.network.social;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavex.meninvest.gl.R;

public class TwitterDialogFragment extends DialogFragment{

	
	private View mView;
	private TextView tv_cancel;
	private TextView tv_yes;
	private EditText et_twitterMessage;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// A window feature has to be requested before the dialog gets its content view, which only
		// happens after onCreateView returns, so the title bar is removed at this point.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.twitter_dialog_layout, container);
		
		
		// init has to run after mView is assigned, because it searches mView for its child views.
		init();
		
		return mView;
	}
	
	
	private void init(){
		
		tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
		tv_yes = (TextView) mView.findViewById(R.id.tv_yes);
		et_twitterMessage = (EditText) mView.findViewById(R.id.et_twitter);
		
	}
	
}
