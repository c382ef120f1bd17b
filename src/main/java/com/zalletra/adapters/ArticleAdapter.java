/*
 * Serves the pager straight from the given fragment list; the list is kept, not copied, so changes
 * to it need notifyDataSetChanged.
 */
package com.zalletra.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalletra.fragments.base.ArticleFragment;

import java.util.List;

/**
 * Articles du carnet mode. Une page par fragment de la liste.
 */
public class ArticleAdapter extends FragmentStatePagerAdapter {

	private final List<ArticleFragment> mFragments;

	public ArticleAdapter(FragmentManager fm, List<ArticleFragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the list's own instance each time rather than a new fragment.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
