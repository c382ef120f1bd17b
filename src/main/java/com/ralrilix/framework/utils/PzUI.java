package com.ralrilix.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrilix.framework.network.PzImageDownloader;

public class PzUI {

	/**
	 * This method converts dp unit to equivalent device specific value in pixels. 
	 * 
	 * @param dp A value in dp (Device independent pixels) unit. Which we need to convert into pixels
	 * @param context Context to get resource and device specific display metrics
	 * @return A float value to represent Pixels equivalent to dp according to device
	 */
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // 160 dpi is the baseline density, and 160f keeps the division in floating point. For
	    // example, at 480 dpi, 10 dp gives 10 * 3 = 30 px.
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}

	/**
	 * This method converts device specific pixels to density independent pixels.
	 * 
	 * @param px A value in px (pixels) unit. Which we need to convert into db
	 * @param context Context to get resource and device specific display metrics
	 * @return A float value to represent dp equivalent to px value
	 */
	public static float convertPixelsToDp(float px, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // This is the inverse of convertDpToPixel: at 480 dpi, 30 px gives 10 dp.
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}	
	
	
	/**
	 * @param viewToFill The TextView to fill
	 * @param data The data to write or NULL in case of empty data
	 * @param othersToHide The View to hide in case of no data
	 */
	public static void fillOrHideTextView(TextView viewToFill, String data, View... othersToHide) {
		// The literal text "null" is treated as empty too. When data is present, visibility is
		// left untouched, so a view hidden earlier must be made visible again by the caller.
		if (TextUtils.isEmpty(data) || data.equals("null")) {
			viewToFill.setVisibility(View.GONE);
			// The varargs array is null only if a caller passes null explicitly.
			if (othersToHide != null) {
				for (View view: othersToHide) {
					view.setVisibility(View.GONE);
				}				
			}
		} else {
			viewToFill.setText(data);
		}
	}
	
	/**
	 * @deprecated
	 * 
	 * @param context
	 * @param imageDownloader
	 * @param viewToFill
	 * @param data
	 * @param loadingPlaceholderRes
	 * @param nullPlaceholderRes
	 * @param errorPlaceholderRes
	 * @param scaleType
	 * @param othersToHide
	 */
	@Deprecated
	public static void fillOrHideImageView(Context context, PzImageDownloader imageDownloader,
											ImageView viewToFill,
											String data, 
											int loadingPlaceholderRes,
											int nullPlaceholderRes,
											int errorPlaceholderRes,
											ImageView.ScaleType scaleType,
											View... othersToHide) {
		// This variant always uses GONE, so the hidden views give up their layout space.
		if (TextUtils.isEmpty(data) || data.equals("null")) {
			viewToFill.setVisibility(View.GONE);
			if (othersToHide != null) {
				for (View view: othersToHide) {
					view.setVisibility(View.GONE);
				}				
			}
		} else {
			imageDownloader.download(context, data, viewToFill, loadingPlaceholderRes, nullPlaceholderRes, errorPlaceholderRes, scaleType);
		}
	}
	

	/**
	 * @param context
	 * @param visibility The visibility to apply to the views in case of no data
	 * @param imageDownloader
	 * @param viewToFill
	 * @param data
	 * @param loadingPlaceholderRes
	 * @param nullPlaceholderRes
	 * @param errorPlaceholderRes
	 * @param scaleType
	 * @param othersToHide
	 */
	public static void fillOrHideImageView(Context context, int visibility, PzImageDownloader imageDownloader,
											ImageView viewToFill,
											String data, 
											int loadingPlaceholderRes,
											int nullPlaceholderRes,
											int errorPlaceholderRes,
											ImageView.ScaleType scaleType,
											View... othersToHide) {
		// The caller picks the visibility; INVISIBLE keeps the layout space while GONE removes it.
		if (TextUtils.isEmpty(data) || data.equals("null")) {
			viewToFill.setVisibility(visibility);
			if (othersToHide != null) {
				for (View view: othersToHide) {
					view.setVisibility(visibility);
				}				
			}
		} else {
			imageDownloader.download(context, data, viewToFill, loadingPlaceholderRes, nullPlaceholderRes, errorPlaceholderRes, scaleType);
		}
	}	
	
	
	/**
	 * Resize a ListView according to its number of children, each one counted with a fixed height
	 * @param myListView
	 * @param maxHeight The height of one child, in dp
	 */
	public static void setListViewHeightBasedOnChildren(ListView myListView, int maxHeight) {
	    ListAdapter myListAdapter = myListView.getAdapter();
	    // Without an adapter, the current height is left unchanged.
	    if (myListAdapter == null) {
	        // do nothing        
	        return;
	    }
	    
	    Resources r = myListView.getResources();
	    
	    // get listview height
	    int totalHeight = 0;
	    for (int i = 0, len = myListAdapter.getCount(); i < len; i++) {
	        View listItem = myListAdapter.getView(i, null, myListView);
	        int desiredWidth = View.MeasureSpec.makeMeasureSpec(myListView.getWidth(), View.MeasureSpec.AT_MOST);
	        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);	        

	        // Each row counts as maxHeight dp whatever its content. The int += float truncates the
	        // running total at every step: at density 1.5, 45 dp is 67.5 px, and three rows give
	        // 67, 134, 201.
	        totalHeight += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxHeight, r.getDisplayMetrics());	        
	    }
	    
	    // setting listview item in adapter
	    ViewGroup.LayoutParams params = myListView.getLayoutParams();
	    // n rows have n - 1 dividers between them, and no rows none.
	    totalHeight += ((myListView.getDividerHeight() * Math.max(myListAdapter.getCount() - 1, 0)));        
	    params.height = totalHeight;        
	    myListView.setLayoutParams(params);
	    // The new LayoutParams take effect only after a layout pass.
	    myListView.requestLayout();
	}

	/**
	 * Set a tab for a tabHost. The tab can have a text and an icon
	 * @param activity The activity
	 * @param resources The resources
	 * @param tabHost The tabHost
	 * @param activityToStart The activity to start in the tab
	 * @param tabNameId The tab name id
	 * @param tabIconId The tab icon id
	 */
	public static void setTab(Context activity, Resources resources, TabHost tabHost, Class<?> activityToStart, int tabNameId, int tabIconId){
		Intent intent = new Intent().setClass(activity, activityToStart);

		 // Initialize a TabSpec for each tab and add it to the TabHost
		 String tabName = activity.getString(tabNameId);
		 // The localized name is used both as the tab tag and as the indicator text, so tags
		 // change with the locale.
		 TabHost.TabSpec spec = tabHost.newTabSpec(tabName).setIndicator(tabName, resources.getDrawable(tabIconId)).setContent(intent);
		 tabHost.addTab(spec);
	}
	
	/**
	 * Hide the keyboard is the input field has the focus
	 * @param inputTextView
	 * 		The input field with the focus.
	 */
	public static void hideSoftKeyboard(View inputTextView) {
		InputMethodManager imm = (InputMethodManager)inputTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the given view, so the view must belong to the window whose
		// keyboard should close.
		imm.hideSoftInputFromWindow(inputTextView.getWindowToken(), 0);
	} 
	
	/**
	 * Show the keyboard is the input field has the focus
	 * @param view
	 * 		The input field with the focus.
	 */
	public static void showSoftkeyboard(View view){
		Configuration config = view.getContext().getResources().getConfiguration();

		// Open the keyboard
		if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}		
	}	
	
	/**
	 * Show the keyboard is the input field has the focus and handle the callback
	 * @param view
	 * 		The input field with the focus.
	 * @param resultReceiver
	 * 		The callback
	 */
	public static void showSoftkeyboard(View view, ResultReceiver resultReceiver) {
		Configuration config = view.getContext().getResources().getConfiguration();

		// Open the keyboard
		if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			
			// A null receiver falls back to the call with no callback.
			if (resultReceiver != null) {
				inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, resultReceiver);
			}
			else {
				inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}		
	}	
	

	/**
	 * Resize an Android View to fit 100% of the screen width
	 * @param activity
	 * @param conservedWidthOnHeightRatio
	 * @param viewToResize
	 */
	@SuppressWarnings("deprecation")
	public static void resizeHeader(Activity activity, float conservedWidthOnHeightRatio, View viewToResize) {
		// Get the screen width
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		// Display.getWidth is deprecated, which the annotation silences. It returns the width in
		// pixels.
		int width = display.getWidth();
		
		// Resize view
		ViewGroup.LayoutParams lp = viewToResize.getLayoutParams();
		lp.width = width;
		// The ratio must be positive. For example, width 1080 with ratio 16/9 (about 1.778) gives
		// 607.5, truncated to 607 px.
		lp.height = (int) (width / conservedWidthOnHeightRatio);
		viewToResize.setLayoutParams(lp);
	}
	
	
	/**
	 * Get the screen width
	 * @param activity
	 * 		The activity calling the method
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Activity activity) {
		// Pixel width of the default display, read through the deprecated API.
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		return display.getWidth();
	}
	

}
