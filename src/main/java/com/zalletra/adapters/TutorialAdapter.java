/*
 * Backs the tutorial pager with the given list; it is kept as is, so edits to it require
 * notifyDataSetChanged.
 */
package com.zalletra.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalletra.fragments.base.TutorialPageFragment;

import java.util.ArrayList;

/**
 * Pages du tutoriel. Une page par fragment de la liste.
 */
public class TutorialAdapter extends FragmentStatePagerAdapter {

	private final ArrayList<TutorialPageFragment> mFragments;

	public TutorialAdapter(FragmentManager fm, ArrayList<TutorialPageFragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count always equals the list size, so an empty list shows no pages.
		return mFragments.size();
	}
}
