/*
 * Settings dialog with two tappable entries, notification preferences and legal mentions, each of
 * which opens its own activity and then closes the dialog. The view is inflated in onCreateView,
 * then initViews wires both entries to this fragment's onClick, which tells them apart by view id.
 */
package com.zalletra.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zalletra.activity.AlertesActivity;
import com.zalletra.activity.MentionsActivity;
import com.zalletra.common.utile.Tools;
import com.cytavex.meninvest.gl.R;

public class SettingDialogFragment extends DialogFragment implements View.OnClickListener {

    private View mView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before onCreateDialog builds the dialog, which is why it is called
        // in onCreate.
        setStyle(STYLE_NORMAL, R.style.MyDialog);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
 
         return dialog;
    }
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView because initViews looks up its children there.
        mView =  inflater.inflate(R.layout.setting_dialog_layout, container);
        getDialog().setTitle(getActivity().getResources().getString(R.string.str_setting_title));
		initViews();
		return mView;
	}
	
	private void initViews(){
		TextView tv_mentions_legales = (TextView) mView.findViewById(R.id.tv_mentions_legales);
		
		TextView tv_versionName = (TextView) mView.findViewById(R.id.tv_version);
		// The version text is filled in, but the view is then hidden, so it is never seen.
		tv_versionName.setText( "Version: " + Tools.getVersionName(getActivity()));
		tv_versionName.setVisibility(View.GONE);
		
		TextView tv_preferences_notification = (TextView) mView.findViewById(R.id.tv_preferences_notification);		
		
		tv_mentions_legales.setOnClickListener(this);
		tv_preferences_notification.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Dispatches by view id; only the two entries wired in initViews reach this method.
		switch (v.getId()) {		
		case R.id.tv_preferences_notification:
			Intent intentToPreferences = new Intent();
			intentToPreferences.setClass(getActivity(), AlertesActivity.class);
			getActivity().startActivity(intentToPreferences);			
			this.dismiss();
			
			break;

		case R.id.tv_mentions_legales:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MentionsActivity.class);
			getActivity().startActivity(intent);
			this.dismiss();
			break;

		default:
			break;
		}		
	}	    

}
