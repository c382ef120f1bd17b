/*
 * Drives a ViewPager carousel of catalogue pages. One CatalogueFragment per Catalogue is built up
 * front and handed out by position. While the user swipes, the root layouts of the pages around
 * the current one are tilted and scaled to give a 3D carousel effect. Page views are found through
 * the FragmentManager under the tag the pager assigns, so they exist only once the pager has added
 * those fragments. onPageSelected writes the selection and swipe direction to public static fields
 * and to the activity's selectedItem, which the scroll callbacks and finishUpdate then read.
 */
package com.zalletra.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;

import com.zalletra.activity.CatalogueViewPagerActivity;
import com.zalletra.fragments.base.CatalogueFragment;
import com.zalletra.views.MyLinearLayout;
import com.cytavex.meninvest.gl.R;
import com.dratetro.bean.Catalogue;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class CatalogueAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{
	private List<Catalogue> catalogues = new ArrayList<Catalogue>();
	private static final String TAG = "CatalogueAdapter";
	
	/**
	 * True when the newly selected index is at or after the previous one; scaleAnimation chooses
	 * its scale formulas by it.
	 */
	public static boolean swipedLeft = false;
	public static int currentPosition = 0;
	private static float minAlpha = 1f;
	private static float maxAlpha = 1f;
	private final Context context;
	 FragmentManager fm;
	/**
	 * Tilt in degrees: pages to the right of the current one get -minDegree, pages to the left get
	 * +minDegree.
	 */
	private static float minDegree = 30f;

	private List<CatalogueFragment> catalogueFragments = new ArrayList<CatalogueFragment>();
	/**
	 * Starts at the final page, so a first selection before it sets swipedLeft to false.
	 */
	private int lastPage;
	private boolean isBlured;
	private float scale;
	public CatalogueAdapter(List<Catalogue> catalogues, Context my_context, FragmentManager fm) {
		super(fm);
		this.catalogues=catalogues;
		this.context=my_context;
		this.fm = fm;
		lastPage = catalogues.size()-1;
		initFragments();
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {
		if (catalogueFragments.size()>0){
			catalogueFragments.get(currentPosition).displayBtns();
		}
		super.finishUpdate(container);
	}
	
	public static float getMinDegree(){
		return minDegree;
	}
	
	public static float getMinAlpha(){
		return minAlpha;
	}
	
	public static float getMaxAlpha(){
		return maxAlpha;
	}
	
	@SuppressWarnings("deprecation")
	private void initFragments() {
		for (int i = 0; i < catalogues.size(); i++) {
			final String makeFragmentName = getFragmentTag(i);
			Fragment fragment = fm.findFragmentByTag(makeFragmentName);
			if (fragment != null) {
				catalogueFragments.add((CatalogueFragment) fragment);
				
			} else {

				if (i == CatalogueViewPagerActivity.selectedItem) {
					scale = 1.0f;
					isBlured = false;

				} else {
					scale = .8f;
					isBlured = true;
				}

				CatalogueFragment curFragment = CatalogueFragment.getInstance(this,
						context, catalogues.get(i), scale, isBlured);
				catalogueFragments.add(curFragment);
			}
		}
		
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Log.d(TAG, "positionOffset is "+positionOffset+"with position "+position);
		// scaleAnimation runs first because it refreshes cur and next and resets their rotation,
		// which the lines below then override with angles interpolated over the offset. Example
		// with minDegree 30 and offset 0.5: next turns from -30 to -15 and cur from 0 to 15.
		if (positionOffset>=0&&positionOffset<=1){
			scaleAnimation(positionOffset, position);
			if (swipedLeft){
				Log.d(TAG, "swipedLeft");
				if (next!=null){
					ViewHelper.setRotationY(next, -minDegree+minDegree*positionOffset);
				}
				if (cur!=null){
					ViewHelper.setRotationY(cur, 0f+minDegree*positionOffset);
				}
			}
			else{
				Log.d(TAG, "swipedRight");
				if (next!=null){
					ViewHelper.setRotationY(next, -minDegree+minDegree*positionOffset);
				}
				if (cur!=null){
					ViewHelper.setRotationY(cur, 0f+minDegree*positionOffset);
				}
			}
		}
		if (positionOffset>=1){
			ViewHelper.setAlpha(cur, maxAlpha);
		}
	}

	private MyLinearLayout cur = null;
	private MyLinearLayout next = null;
	private MyLinearLayout prev = null;
	private MyLinearLayout prevprev = null;
	private MyLinearLayout nextnext =null;

	/**
	 * Squaring the offset eases the effect: 0.5 becomes 0.25, so the current page gets 1 - 0.2 *
	 * 0.25 = 0.95 through setScaleBoth.
	 */
	private void scaleAnimation(float positionOffset, int position){
//				positionOffset is a normalized (0~1) value
		final float normalizedposition = positionOffset*positionOffset ;
	   cur = getRootView(position);
	   next = getRootView(position + 1);
	   prevprev = getRootView(position -2 );
	   prev = getRootView(position -1);
	   nextnext = getRootView(position +2);
		// Covers every page from position + 2 to the end; with 5 pages at position 1 that is pages
		// 3 and 4, each tilted to -minDegree.
		for (int i = 0;i<getCount()-position-2;i++){
			MyLinearLayout nexnex = getRootView(position +2+i);
			if (nexnex!=null){
				float scale = .8f+ (1.0f -.8f)
						* (normalizedposition);
				if (swipedLeft){
					scale = 1.0f -(normalizedposition>0?normalizedposition:1)*(1.0f-.8f);
				}

				Log.d(TAG, "nextnext scale is "+scale);
				ViewHelper.setAlpha(nexnex , minAlpha );
				ViewHelper.setRotationY(nexnex , -minDegree);
			}
		}
		
		
		if (cur !=null){
			float scale = 1.0f - (1.0f -.8f)
					* (normalizedposition);
			Log.d(TAG, "current scale is "+scale);
			cur.setScaleBoth(scale , position);
			ViewHelper.setRotationY(cur, 0f);
		}
		if (next!=null){
			float scale = .8f+ (1.0f -.8f)
					* (normalizedposition);
			if (swipedLeft){
				scale = 1.0f -(1f-normalizedposition)*(1.0f-.8f);
			}
			Log.d(TAG, "next scale is "+scale);
			ViewHelper.setRotationY(next, -minDegree);
		}
		
		if (prev!=null){
			float scale = .8f+ (1.0f -.8f)
					* (normalizedposition);
			if (swipedLeft){
				scale = 1.0f -(normalizedposition>0?normalizedposition:1)*(1.0f-.8f);
			}
			Log.d(TAG, "prev scale is "+scale);
			ViewHelper.setRotationY(prev, +minDegree);
		}
		if (prevprev!=null){
			float scale = .8f+ (1.0f -.8f)
					* (normalizedposition);
			if (swipedLeft){
				scale = 1.0f -(1.0f-.8f)*(!(normalizedposition>0)?1:normalizedposition);
				
			}
			Log.d(TAG, "prevprev scale is "+scale);
			ViewHelper.setAlpha(prevprev, minAlpha);
			ViewHelper.setRotationY(prevprev, +minDegree);
		}
		
	}
	/**
	 * Any failure is caught and gives null, such as no fragment under the tag, a fragment without
	 * a view yet, or an out-of-range position. Callers therefore only check for null.
	 */
	private MyLinearLayout getRootView(int position) {
	    MyLinearLayout ly =null;
		try {
			Fragment fragment = fm.findFragmentByTag(getFragmentTag(position));
			ly = (MyLinearLayout) fragment.getView().findViewById(R.id.root);
			if (ly==null){
				ly = null;
			}
			
		} catch (Exception e){
			
		}
		return ly;
 	}
	/**
	 * Matches the tag FragmentPagerAdapter gives the fragments it adds to the pager with id
	 * caroussel when item ids equal positions; initFragments, getRootView and getItemPosition rely
	 * on this to find pages.
	 */
	private String getFragmentTag(int position) {
		return "android:switcher:" + R.id.caroussel + ":" + position;
	}

	@Override
	public void onPageSelected(int position) {
				
		CatalogueViewPagerActivity.selectedItem=position;
		currentPosition = position;
		// getItem has just shown buttons on the selected page, so buttons are hidden on every page
		// first and then shown on the new page alone.
		for (int i = 0; i < getCount(); i++) {
			((CatalogueFragment)getItem(i)).hideBtns();
		}
		(  (CatalogueFragment)getItem(position)).displayBtns();
		
		// Example: from page 2, selecting 3 or 2 sets swipedLeft true, and selecting 1 sets it
		// false.
		if (lastPage <= position){
			swipedLeft=true;
		}else if(lastPage >position){
			swipedLeft=false;
		}
		lastPage= position;
		
	}
	

	@Override
	public Fragment getItem(int position) {
		
		 cur = getRootView(position);
		 next = getRootView(position + 1);
		 nextnext = getRootView(position + 1 + 1);
		 prevprev = getRootView(position - 1 - 1);
		 prev = getRootView(position - 1);
		
		if (position == CatalogueViewPagerActivity.selectedItem){
			catalogueFragments.get(position).displayBtns();	
		}
		
		return catalogueFragments.get(position);
		
		
	}


	@Override
	public int getCount() {
		return catalogues.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// -1 is PagerAdapter.POSITION_UNCHANGED, so a fragment not found under any position tag
		// stays where it is; otherwise its tagged index is reported.
		int index = -1;
		final Fragment f = (Fragment) object;
		for (int i = 0; i < getCount(); i++) {
			final String makeFragmentName = getFragmentTag(i);
			final Fragment fragment = fm.findFragmentByTag(makeFragmentName);
			if (f.equals(fragment)) {
				index = i;
				Log.d(TAG, "getItemPosition called, position is "+index);
				break;
			}
		}
		return index;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.d("catalogueAdapter", "instantiateItem for the postion "+position);
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d(TAG, "destroyItem() called");
		super.destroyItem(container, position, object);
	}
}
