// Stand-in for the SlidingMenu library, which is not served: only the members this app calls.
// A FrameLayout holding the content and, on its left, the menu; toggle() shows or hides the menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;

	private final FrameLayout mContentFrame;
	private final FrameLayout mMenuFrame;
	private View mMenu;
	private int mBehindWidth;

	public SlidingMenu(Context context) {
		super(context);
		mContentFrame = new FrameLayout(context);
		mMenuFrame = new FrameLayout(context);
		mMenuFrame.setVisibility(View.GONE);
		mBehindWidth = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added last, the menu draws over the content here, while the library keeps the menu
		// behind the sliding content.
		addView(mMenuFrame, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setContent(View content) {
		mContentFrame.removeAllViews();
		mContentFrame.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		mMenu = menu;
		mMenuFrame.removeAllViews();
		mMenuFrame.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return mMenu;
	}

	public void setMode(int mode) {
		// Only the left menu exists here
	}

	public void setBehindWidthRes(int res) {
		setBehindWidth(getContext().getResources().getDimensionPixelSize(res));
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		mMenuFrame.getLayoutParams().width = width;
		mMenuFrame.requestLayout();
		if (isMenuShowing()) {
			mContentFrame.setTranslationX(width);
		}
	}

	public boolean isMenuShowing() {
		return mMenuFrame.getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		boolean show = !isMenuShowing();
		mMenuFrame.setVisibility(show ? View.VISIBLE : View.GONE);
		float x = show ? mBehindWidth : 0;
		if (animate) {
			mContentFrame.animate().translationX(x);
		} else {
			mContentFrame.setTranslationX(x);
		}
	}
}
