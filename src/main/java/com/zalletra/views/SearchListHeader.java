/*
 * Builds list headers in code: a vertical header with a title and a search field, plus the
 * package-level newSearchEdit, which also makes the field for SearchListHeaderStoresList. Both
 * headers therefore expose the field under R.id.search.
 */
package com.zalletra.views;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavex.meninvest.gl.R;

/**
 * En-tête de liste : un titre (caché par défaut, R.id.search_title) et un champ de recherche
 * (R.id.search).
 */
public class SearchListHeader extends LinearLayout {

	public SearchListHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);

		TextView title = new TextView(context);
		title.setId(R.id.search_title);
		// GONE takes no space until a caller finds the title by R.id.search_title and shows it.
		title.setVisibility(View.GONE);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		addView(newSearchEdit(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	static EditText newSearchEdit(Context context) {
		EditText search = new EditText(context);
		search.setId(R.id.search);
		search.setSingleLine(true);
		// Single-line plain text with the no-suggestions flag, so the keyboard offers no
		// corrections.
		search.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		return search;
	}
}
