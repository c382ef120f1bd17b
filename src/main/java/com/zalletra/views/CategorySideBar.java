/*
 * SideBar whose letters come from the categories shown: getIndexFromObjectList computes them, and
 * setIndexLetters installs them and triggers a redraw.
 */
package com.zalletra.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zalletra.bean.ProductCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SideBar qui n'affiche que les initiales des catégories de la liste.
 */
public class CategorySideBar extends SideBar {

	public CategorySideBar(Context context) {
		super(context);
	}

	public CategorySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategorySideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Initiales distinctes, en majuscules, dans l'ordre de la liste.
	 */
	public String[] getIndexFromObjectList(List<ProductCategory> list) {
		List<String> letters = new ArrayList<String>();
		for (ProductCategory category : list) {
			// Uppercased in the default locale, so under Turkish "i" becomes "İ"; an empty
			// category name throws StringIndexOutOfBoundsException.
			String letter = category.getCategoryName().substring(0, 1).toUpperCase(Locale.getDefault());
			// Letters keep their first-seen order and are not sorted: "avion", "Abri", "bateau"
			// give ["A","B"].
			if (!letters.contains(letter)) {
				letters.add(letter);
			}
		}
		return letters.toArray(new String[letters.size()]);
	}

	public void setIndexLetters(String[] letters) {
		// The array is kept, not copied, and invalidate makes onDraw use it on the next frame.
		mLetters = letters;
		invalidate();
	}
}
