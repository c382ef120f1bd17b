/*
 * Store search screen: a header with the store picture and four menu buttons (details, news,
 * brands, categories) sits above a fragment container. onCreate opens either the detail page of
 * the store whose id and code arrive in the intent, or the store list. changeMainContent swaps the
 * container's fragment and runs the transaction at once. A menu click hides the soft keyboard on
 * the search pages, pops the STORES_BACK_STACK entries and opens the chosen page for
 * CURRENT_STORE_ID. The selection and header views are public static fields that the store
 * fragments share, and a layout listener hides the store picture while the keyboard is open.
 */
package com.zalletra.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zalletra.bean.ProductBrand;
import com.zalletra.bean.ProductCategory;
import com.zalletra.bean.StoreComplement;
import com.zalletra.common.utile.Tools;
import com.zalletra.data.objects.concreteFiles.StoreVotreMagasin;
import com.zalletra.fragments.base.PageFragment;
import com.zalletra.fragments.stores.BrandListFragment;
import com.zalletra.fragments.stores.CategoryListFragment;
import com.zalletra.fragments.stores.CategoryResultFragment;
import com.zalletra.fragments.stores.StoreDetailFragment;
import com.zalletra.fragments.stores.StoreListFragment;
import com.zalletra.fragments.stores.StoreNewsListFragment;
import com.zalletra.network.DownloadManager;
import com.zalletra.utils.Screen;
import com.cytavex.meninvest.gl.R;

public class RechercheMagasinActivity extends MainActivity implements PageFragment.OnPageFragmentChangeListener {

	private static final String TAG = "RechercheMagasinActivity";
	public static final String STORES_BACK_STACK = "stores_back_stack";
	public static final String OFFERS_BACK_STACK = "offers_back_stack";
	private static final String HOME = "home";
	/**
	 * Set true only while the menu handler pops the back stack and reset right after; this class
	 * never reads it.
	 */
	public static boolean IS_HANDLING_FRAGMENT = false;


	/**
	 * Not implemented by this activity.
	 */
	public interface IrechercheCallBack{
		public void onFrenchClicked(View v);	// FR
		public void onEnglishClicked(View v); // EN
	}


	// current store, brand and category selection, shared with the store fragments

	public static String CURRENT_STORE_ID = null;
	public static String CURRENT_STORE_CODE = null;
	public static StoreVotreMagasin CURRENT_STORE = null;
	public static StoreComplement CURRENT_STORE_COMPLEMENT = null;
	/**
	 * Set back to false in onCreate whenever a store id and code arrive with the intent, right
	 * after DownloadManager.getStore is requested for that store.
	 */
	public static boolean CURRENT_STORE_COMPLEMENT_IS_SET = false;
	public static ProductBrand CURRENT_BRAND = null;
	public static ProductCategory CURRENT_CATEGORY = null;

	private AQuery aq;

	/**
	 * Assigned only on the paths where no store was passed in the intent.
	 */
	private Fragment storeListFragment;

	// determines whether we handle the fragment stack when our back button is clicked on
	// in order to handle the Magasin activity coming back from a store detaiuls page.
	private boolean fromGeoloc = false;


	/**
	 * Static so the store fragments can reach the header views; each onCreate reassigns them, so
	 * they always point at the most recently created instance's views.
	 */
	public static ImageView image;
	public static ImageView imageBg;

	public static LinearLayout imageAndMenu;

	public static Button details;
	public static Button news;
	public static Button brand;
	public static Button category;

	private final View.OnClickListener onMenuClick = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// hiding the soft keyboard if we were searching on the brand/category/category result screen
			if(getCurrentFragment() instanceof BrandListFragment){
				// A NullPointerException from hideSoftKeyboard is swallowed so that the page
				// switch below still runs.
				try{
					((BrandListFragment)getCurrentFragment()).hideSoftKeyboard();
				}catch(NullPointerException e){
				}
			}else if(getCurrentFragment() instanceof CategoryListFragment){
				try{
					((CategoryListFragment)getCurrentFragment()).hideSoftKeyboard();
				}catch(NullPointerException e){
				}
			}else if(getCurrentFragment() instanceof CategoryResultFragment){
				try{
					((CategoryResultFragment)getCurrentFragment()).hideSoftKeyboard();
				}catch(NullPointerException e){
				}
			}
			// Each case does nothing when the requested page is already current, so repeated taps
			// never stack copies of the same page.
			switch (v.getId()) {
			case R.id.store_info:
				if(!(getCurrentFragment()!=null && getCurrentFragment() instanceof StoreDetailFragment)){
					IS_HANDLING_FRAGMENT = true;
					// first we clear the backstack containing previsous fragments loaded from previsous clicks behaviour
					// beware here, we are not supposed to go back to former clicks... we saim here at erasing past clicks, with backstack handling
					// within the StoreDetail navigation stack.
					FragmentManager fm = RechercheMagasinActivity.this.getSupportFragmentManager();
					// Each pass pops back to and including a STORES_BACK_STACK entry, leaving the
					// HOME entry from onCreate beneath; the bound is reread after every pop while
					// i grows, so the loop ends as soon as i reaches the shrinking entry count.
					for(int i = 1; i < fm.getBackStackEntryCount(); ++i) {
						fm.popBackStackImmediate(STORES_BACK_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
					IS_HANDLING_FRAGMENT = false;
					// we create to correct fragment here
					Fragment f = new StoreDetailFragment();
					// we add some arguments for using within the store selection on the store list page
					Bundle args = new Bundle();
					// The details and news pages read the store under "extra_id" (news also
					// "extra_code"), while the brand and category pages use "extra_store_id" and
					// "extra_store_code".
					args.putString("extra_id", CURRENT_STORE_ID);
					f.setArguments(args);

					// we open the magasin details page
		    		RechercheMagasinActivity.this.changeMainContent(f,true,STORES_BACK_STACK);
				}

				break;

			case R.id.store_news:
				// Same steps as the details case: skip if already showing, pop the stores entries,
				// then open the news list for the current store.
				if(!(getCurrentFragment()!=null && getCurrentFragment() instanceof StoreNewsListFragment)){
					IS_HANDLING_FRAGMENT = true;
					FragmentManager fm = RechercheMagasinActivity.this.getSupportFragmentManager();
					for(int i = 1; i < fm.getBackStackEntryCount(); ++i) {
						fm.popBackStackImmediate(STORES_BACK_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
					IS_HANDLING_FRAGMENT = false;
					Fragment f = new StoreNewsListFragment();
					// here we pass the current store to the fragment
					Bundle args = new Bundle();
					args.putString("extra_id", CURRENT_STORE_ID);
					args.putString("extra_code", CURRENT_STORE_CODE);
					f.setArguments(args);
					RechercheMagasinActivity.this.changeMainContent(f,true,STORES_BACK_STACK);

				}
				break;

			case R.id.store_brand:
				if(!(getCurrentFragment()!=null && getCurrentFragment() instanceof BrandListFragment)){
					IS_HANDLING_FRAGMENT = true;
					FragmentManager fm = RechercheMagasinActivity.this.getSupportFragmentManager();
					for(int i = 1; i < fm.getBackStackEntryCount(); ++i) {
						fm.popBackStackImmediate(STORES_BACK_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
					IS_HANDLING_FRAGMENT = false;
					Fragment f = new BrandListFragment();
					// here we pass the current store to the fragment
					Bundle args = new Bundle();
					// Same keys as the category case below, so both list pages find the store the
					// same way.
					args.putString("extra_store_id", CURRENT_STORE_ID);
					args.putString("extra_store_code", CURRENT_STORE_CODE);
					f.setArguments(args);
					RechercheMagasinActivity.this.changeMainContent(f,true,STORES_BACK_STACK);
				}
				break;
			case R.id.store_category:
				if(!(getCurrentFragment()!=null && getCurrentFragment() instanceof CategoryListFragment)){
					IS_HANDLING_FRAGMENT = true;
					FragmentManager fm = RechercheMagasinActivity.this.getSupportFragmentManager();
					for(int i = 1; i < fm.getBackStackEntryCount(); ++i) {
						fm.popBackStackImmediate(STORES_BACK_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
					IS_HANDLING_FRAGMENT = false;
					Fragment f = new CategoryListFragment();
					// here we pass the current store to the fragment
					Bundle args = new Bundle();
					args.putString("extra_store_id", CURRENT_STORE_ID);
					args.putString("extra_store_code", CURRENT_STORE_CODE);
					f.setArguments(args);
					RechercheMagasinActivity.this.changeMainContent(f,true,STORES_BACK_STACK);
				}
				break;

			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View theInflatedView = Tools.customInflate(this, R.layout.activity_recherche_magasin, mainLayout);
		Screen.adapt(this,theInflatedView);
		mainLayout.addView(theInflatedView);

		// Add Listener to detect the opening of the keyboard to hide the store image.
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout() 
			{
				// Get Bounds of the View
				Rect r = new Rect();
				// Compares the visible frame with the root view height. For example, with a root
				// height of 1920 and a visible frame from 0 to 1100 the difference is 820, above
				// 100, so the picture is hidden; with a frame from 72 to 1920 the difference is 72
				// and it stays shown.
				theInflatedView.getWindowVisibleDisplayFrame(r);

				// Get Screen Height
				int screenHeight = theInflatedView.getRootView().getHeight();

				// Calculate the Offset
				int heightDiff = screenHeight - (r.bottom - r.top);

				// If the offset is greater than 100 then the keyboard is surely open.
				if (heightDiff > 100) 
				{ 

					// We then Hide the store image.
					theInflatedView.findViewById(R.id.fl_storeImage).setVisibility(View.GONE);

				}else
				{

					// Runs on every layout pass, so the picture returns as soon as the keyboard
					// closes.
					theInflatedView.findViewById(R.id.fl_storeImage).setVisibility(View.VISIBLE);

				}
			}
		});
		

		// we retrieve different menu buttons from the interface
		image = (ImageView)theInflatedView.findViewById(R.id.shop_picture);
		imageBg = (ImageView)theInflatedView.findViewById(R.id.shop_picture_bg);
		imageAndMenu = (LinearLayout)theInflatedView.findViewById(R.id.image_and_menu);

		details = (Button)theInflatedView.findViewById(R.id.store_info);
		news = (Button)theInflatedView.findViewById(R.id.store_news);
		brand = (Button)theInflatedView.findViewById(R.id.store_brand);
		category = (Button)theInflatedView.findViewById(R.id.store_category);

		// if we come from MagasinActivity

		try{
			// Missing extras come back as null and lead to the store list below; any
			// NullPointerException in this block ends in the catch, which opens the same list.
			String currentId =  (String) getIntent().getSerializableExtra("CurrentStoreId");
			String currentCode =  (String) getIntent().getSerializableExtra("CurrentStoreCode");

			Fragment f = StoreDetailFragment.newInstance();
			CURRENT_STORE_ID = currentId;
			CURRENT_STORE_CODE = currentCode;
			// Both the id and the code are needed; with either missing the activity starts on the
			// store list.
			if(CURRENT_STORE_ID!=null && CURRENT_STORE_CODE!=null){
				DownloadManager.getStore(this, CURRENT_STORE_ID);
				CURRENT_STORE_COMPLEMENT_IS_SET = false;
				// Makes back from this detail page end the activity instead of popping to an empty
				// container.
				fromGeoloc = true;
				Bundle args = new Bundle();
				args.putString("extra_id", CURRENT_STORE_ID);
				f.setArguments(args);
				// The HOME entry is the bottom of the stack; the menu's pops stop at it because
				// they only match STORES_BACK_STACK.
				this.changeMainContent(f,true,HOME);

			}else{
				fromGeoloc = false;
				storeListFragment = new StoreListFragment();
				this.changeMainContent(storeListFragment,true,HOME);

			}

		}
		catch(NullPointerException e){
			fromGeoloc = false;
			storeListFragment = new StoreListFragment();
			this.changeMainContent(storeListFragment,true,HOME);
		}
		aq = new AQuery(this);
		
		// Needs aq from the line above; attaches onMenuClick to the four header buttons.
		configureMenu();

	}




	@Override
	public void changeMainContent(Fragment fragment, boolean addToBackStack,String tag){
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.recherche_magasin_fragment_layout, fragment);
		// The tag names the entry so the menu handler's popBackStackImmediate can find
		// STORES_BACK_STACK entries by name.
		if(addToBackStack){
			transaction.addToBackStack(tag);
		}
		transaction.commit();
		// Runs the commit at once so getCurrentFragment and the menu's instanceof checks see the
		// new fragment straight away.
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The switch holds only a default, so every item goes to the base class.
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onPageChangedHeader(String newTitle) {
		
	}

	@Override
	public void onPageChangedMenu(boolean showHeader, int selectedHeaderTab, boolean showFooter, int footerType, int selectedFooterTab) {
		//nothing to do 

	}

	@Override
	public void onPageChangedRightButton(boolean isVisible) {
		//nothing to do 

	}

	@Override
	public void onBackPressed() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.recherche_magasin_fragment_layout);
		// The store list is the root page, and popping its HOME entry would leave the container
		// empty, so back ends the activity instead; from a detail page opened through the intent
		// it also finishes, otherwise one entry is popped.
		if(f instanceof StoreListFragment)
			this.finish();
		else{
			// here we are coming from a Store details page, so we want to end the activity and go back to the accueil
			if(fromGeoloc && f instanceof StoreDetailFragment){
				finish();
			}
			super.getSupportFragmentManager().popBackStack();
		}
	}

	public Fragment getCurrentFragment(){
		// Returns null until onCreate has put a fragment in the container.
		return getSupportFragmentManager().findFragmentById(R.id.recherche_magasin_fragment_layout);
	}

	private void configureMenu()
	{
		aq.id(R.id.store_info).clicked(onMenuClick);
		aq.id(R.id.store_category).clicked(onMenuClick);
		aq.id(R.id.store_brand).clicked(onMenuClick);
		aq.id(R.id.store_news).clicked(onMenuClick);
	}


	public void onClickGeoloc(View v)
	{
		// Opens MagasinActivity with no store extras.
		Intent i = new Intent(this,MagasinActivity.class);
		startActivity(i);
	}

	public void onClickGeolocFromStoreDetails(View v)
	{
		Float nullCoordinate = null;
		float noCoordinate = -1;

		try{
			// A coordinate of -1 counts as missing and gives the toast; if CURRENT_STORE is still
			// null the getter call throws, and the catch below shows the same toast.
			if(CURRENT_STORE.getLongitude()!=noCoordinate && CURRENT_STORE.getLatitude()!=noCoordinate && !Float.valueOf(CURRENT_STORE.getLongitude()).equals(nullCoordinate) && !Float.valueOf(CURRENT_STORE.getLatitude()).equals(nullCoordinate))
			{
				Intent i = new Intent(this,MagasinActivity.class);
				i.putExtra("CurrentStoreLng", CURRENT_STORE.getLongitude());
				i.putExtra("CurrentStoreLat", CURRENT_STORE.getLatitude());
				i.putExtra("current_store_id", CURRENT_STORE.get_id());
				startActivity(i);
			}
			else {

				Toast.makeText(this, getResources().getString(R.string.no_geoloc_infos_for_this_store), Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception e){

			Toast.makeText(this, getResources().getString(R.string.no_geoloc_infos_for_this_store), Toast.LENGTH_SHORT).show();

		}
	}

}
