/*
 * Hosts a MyOffersListFragment inside the OffresActivity frame, placing it through
 * changeMainContent on create and reporting the screen to Tracker on resume. Back closes the
 * activity when the list is showing and pops one back-stack entry otherwise. The PageFragment
 * change callbacks are accepted but ignored.
 */
package com.zalletra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalletra.fragments.base.PageFragment;
import com.zalletra.tasks.Tracker;
import com.zalletra.ui.fragments.offers.MyOffersListFragment;
import com.cytavex.meninvest.gl.R;

public class OffresSurMesureActivity extends OffresActivity implements PageFragment.OnPageFragmentChangeListener {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// We created our main fragment and add it to our activity
		Fragment mainFragment = new MyOffersListFragment();
		changeMainContent(mainFragment, true,null);
	}

	@Override
	protected void onResume() {
		Tracker.trackIt(this, "Offres sur mesure");
		super.onResume();
	}

	@Override
	public void onPageChangedHeader(String newTitle) {
		// nothing to do 
	}

	@Override
	public void onBackPressed() {
		// The list is the first page, so back from it ends the activity; from any other page one
		// entry is popped to go back toward it.
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout);
		if(f instanceof MyOffersListFragment)
			finish();
		else
			super.getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onPageChangedMenu(boolean showHeader, int selectedHeaderTab,boolean showFooter, int footerType, int selectedFooterTab) {
		// nothing to do 

	}

	@Override public void onPageChangedRightButton(boolean isVisible) {
		// nothing to do 
	}
}
