/*
 * Caroussel is a ViewPager with both standard constructors. It adds only a mutable static
 * offscreenPageLimit set to 2 and overrides none of ViewPager's behaviour.
 */
package com.zalletra.bean;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Carrousel des catalogues : un ViewPager dont les pages voisines se chevauchent (marge négative
 * donnée par l'activité).
 */
public class Caroussel extends ViewPager {

	/** Nombre de pages gardées de chaque côté de la page courante. */
	public static int offscreenPageLimit = 2;

	public Caroussel(Context context) {
		super(context);
	}

	public Caroussel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
