/*
 * Feeds the interstitial pager from the fragment list it was given, keeping that list rather than
 * a copy.
 */
package com.zalletra.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalletra.fragments.base.InterstitialFragment;

import java.util.ArrayList;

/**
 * Interstitiels de l'accueil. Une page par fragment de la liste.
 */
public class InterstitialAdapter extends FragmentStatePagerAdapter {

	private final ArrayList<InterstitialFragment> mFragments;

	public InterstitialAdapter(FragmentManager fm, ArrayList<InterstitialFragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The same instance comes back each time the pager asks for a position; state saving is
		// left to FragmentStatePagerAdapter.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
