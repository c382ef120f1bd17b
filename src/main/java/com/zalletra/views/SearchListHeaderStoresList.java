/*
 * Store-list header holding only the shared search field, made by SearchListHeader.newSearchEdit
 * with the same id.
 */
package com.zalletra.views;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * En-tête de la liste des magasins : le seul champ de recherche (R.id.search).
 */
public class SearchListHeaderStoresList extends LinearLayout {

	public SearchListHeaderStoresList(Context context) {
		super(context);
		addView(SearchListHeader.newSearchEdit(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
