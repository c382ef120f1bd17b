/*
 * Swaps the fragment shown in R.id.main_layout, optionally recording the change on the back stack
 * under a tag.
 */
package com.zalletra.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cytavex.meninvest.gl.R;

/**
 * Base des écrans d'offres : les fragments remplacent le contenu de R.id.main_layout.
 */
public abstract class OffresActivity extends MainActivity {

	@Override
	public void changeMainContent(Fragment fragment, boolean addToBackStack, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_layout, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		transaction.commit();
		// Runs the commit now, so the new fragment is attached when this returns; committing after
		// the state is saved throws IllegalStateException.
		fragmentManager.executePendingTransactions();
	}
}
