/*
 * Shows a static helper screen. It inflates its layout without attaching it, adapts it with
 * Screen.adapt, and then adds it to the inherited mainLayout. changeMainContent is a no-op.
 */
package com.zalletra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.zalletra.utils.Screen;
import com.cytavex.meninvest.gl.R;

public class FindAccountHelperActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		final View theInflatedView = inflater.inflate(
				R.layout.activity_find_account_helper, mainLayout, false);
		Screen.adapt(this, theInflatedView);
		mainLayout.addView(theInflatedView);
	}

	@Override
	public void changeMainContent(Fragment fragment, boolean addToBackStack,
			String tag) {
	}

}
