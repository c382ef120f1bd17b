/*
 * Shows the bundle offers list as the main content and handles the returns from sharing and social
 * sign-in flows. onCreate installs the list fragment and feeds the launching intent through
 * onNewIntent, which hands the intent's data URI to the Twitter preference saver. Back on the list
 * closes the activity, while from any other fragment it pops the back stack. Activity results are
 * routed by request code: 2 ends the share progress dialog, 3 reconnects Google+ or shows a
 * connection error, and any other code goes to the Facebook callback and then to the superclass.
 */
package com.zalletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.zalletra.dialogs.ShareOffreDialogFragment;
import com.zalletra.fragments.base.PageFragment;
import com.zalletra.network.social.AbstractFaceBookImageView;
import com.zalletra.network.social.AbstractGooglePlusImageView;
import com.zalletra.network.social.AbstractTwitterImageView;
import com.zalletra.tasks.Tracker;
import com.zalletra.ui.fragments.offers.BundleOffersListFragment;
import com.cytavex.meninvest.gl.R;

public class AllOffersActivity extends OffresActivity implements PageFragment.OnPageFragmentChangeListener
{
	private static final String TAG = "AllOffersActivity";

	public static final String OFFERS_BACK_STACK = "offers_back_stack";
	public static final String STORES_BACK_STACK = "stores_back_stack";
	
	BundleOffersListFragment mainFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainFragment = new BundleOffersListFragment();
		changeMainContent(mainFragment, true, null);

		// Sends the launching intent through the same path as later ones, so a callback URI that
		// started the activity is also saved.
		onNewIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AbstractTwitterImageView.saveToPrefTwitter(intent.getData(),"oauth://gl_android_offre");
	}
	
	@Override
	protected void onResume() {
        Tracker.trackIt(this,"Manifestations");
		super.onResume();
	}



	/**
	 * The page-change callbacks are accepted but ignored here.
	 */
	@Override
	public void onPageChangedHeader(String title) {}

	@Override
	public void onPageChangedMenu(boolean isVisible, int tabSelected, boolean isShowFooter, int footerType, int footerSelectedIndex) {}

	@Override
	public void onPageChangedRightButton(boolean isVisible) {}

	@Override
	public void onBackPressed() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout);

		// The list is the root screen, so back on it finishes the activity instead of popping the
		// fragment.
		if (f instanceof BundleOffersListFragment) {
			finish();
		} else {
			super.getSupportFragmentManager().popBackStack();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 2){
			ShareOffreDialogFragment.hideProgressDialog();
		}else if( requestCode == 3 && resultCode == RESULT_OK){
			AbstractGooglePlusImageView.reConnectPlusClient();
		}else if(requestCode == 3 && resultCode != RESULT_OK){
			
			Toast.makeText(this, getResources().getString(R.string.STR_ERROR_CONNECTION_SERVER), Toast.LENGTH_SHORT).show();
		}else{
			// Facebook is only given the result when its static instance exists.
			if(null!=AbstractFaceBookImageView.facebook){
				AbstractFaceBookImageView.facebook.authorizeCallback(requestCode,
				        resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
