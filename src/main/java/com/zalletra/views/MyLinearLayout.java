/*
 * Catalogue carousel page that scales itself evenly through nineoldandroids ViewHelper.
 */
package com.zalletra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;

/**
 * Racine d'une page du carrousel de catalogues.
 */
public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Met la page (d'index position dans le pager) à l'échelle scale en largeur et en hauteur.
	 */
	public void setScaleBoth(float scale, int position) {
		// Both axes get the same factor, so 1 is normal size and 0.8 shrinks the page to 80%
		// around its pivot.
		ViewHelper.setScaleX(this, scale);
		ViewHelper.setScaleY(this, scale);
	}
}
