/*
 * Builds one ArticleFragment per entry of CarnetModeActivity's static completeCarnetModeList and
 * shows them in a ViewPager that opens at CarnetModeActivity.startingPosition. Each page gets a
 * rubrique for its heading: a fixed front-page name and colour, or the entry's rubrique looked up
 * in CarnetModeActivity.rubriqueList. The previous/next buttons and the arrow view switcher come
 * from MainActivity. onActivityResult and onNewIntent hand their results to the Google+ and
 * Twitter image view helpers.
 */
package com.zalletra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zalletra.adapters.ArticleAdapter;
import com.zalletra.data.objects.concreteFiles.CarnetModeConcrete;
import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;
import com.zalletra.fragments.base.ArticleFragment;
import com.zalletra.network.social.AbstractGooglePlusImageView;
import com.zalletra.network.social.AbstractTwitterImageView;
import com.zalletra.utils.Screen;
import com.cytavex.meninvest.gl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the articles held statically by CarnetModeActivity. Swipes and the previous/next
 * buttons both move the pager, and both paths keep the buttons in step through updateButtons.
 */
public class ArticleSliderActivity extends MainActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	private static final String TAG = "ArticleSliderActivity";
	private ViewPager articlesViewPager;
	/**
	 * Index of the page to open first, clamped in initViews before the pager uses it.
	 */
	private int position;
	List<ArticleFragment> fragments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreated called");
		initViews();
		initContent();
	}

	/**
	 * Initiation des vues
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View theInflatedView = inflater.inflate(
                R.layout.fragment_article_slider, mainLayout, false);
		Screen.adapt(this, theInflatedView);
		mainLayout.addView(theInflatedView);
		articlesViewPager = (ViewPager) theInflatedView.findViewById(R.id.viewpager);
		// A negative starting position becomes 0, e.g. -1 gives 0, and a value above the list size
		// is cut down to the size.
		position = Math.max(CarnetModeActivity.startingPosition, 0);
		position =Math.min(position,CarnetModeActivity.completeCarnetModeList.size()); 
		btn_next.setOnClickListener(this);
		btn_pre.setOnClickListener(this);
		// The buttons are set from the clamped position before the pager has an adapter.
		updateButtons(position);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shows the arrow buttons in MainActivity's view switcher while this screen is visible;
		// onStop steps the switcher back one child.
		vs_btn_switcher.setDisplayedChild(SHOW_ARROWS_ARTICLE);
	}
	
	
	private void initContent() {

		/*
		 * Va permettre d'afficher les rubriques
		 */
		fragments = new ArrayList<ArticleFragment>();


		for (int i = 0; i < CarnetModeActivity.completeCarnetModeList.size(); i++) {
			CarnetModeConcrete carnet = CarnetModeActivity.completeCarnetModeList.get(i);

			RubriqueConcrete rubrique = new RubriqueConcrete();

			// Front-page entries get the a_la_une string and its red colour. The others start with
			// an empty gray heading that the loop replaces with the first rubriqueList entry whose
			// id equals the article's rubrique, so an unmatched id keeps the gray placeholder.
			if (carnet.isUne() != true) {
				// mettre a jour les titles des rubriques
				rubrique.setNom("");
				rubrique.setColor(Color.GRAY);
				for (int j = 0; j < CarnetModeActivity.rubriqueList.size(); j++) {
					RubriqueConcrete rub = CarnetModeActivity.rubriqueList.get(j);
					if (rub.getRubrique_id().equals(carnet.getRubrique())) {
						// The matched list entry itself is handed to the fragment, not a new
						// object.
						rubrique = rub;
						break;
					}
				}
			} else {
				rubrique.setNom(getResources().getString(R.string.a_la_une));
				rubrique.setColor(getResources().getColor(R.color.rouge_la_une));
			}
			fragments.add(ArticleFragment.newInstance(carnet,
					rubrique));
		}

		articlesViewPager.setAdapter(new ArticleAdapter(getSupportFragmentManager(),
				fragments));
		articlesViewPager.setOnPageChangeListener(this);
		// Opens on the clamped position, which the buttons already reflect from initViews.
		articlesViewPager.setCurrentItem(position);
		Log.i("ArticleSliderFragment", "current position is " + position);

		// Runs the Twitter handling for the launch intent too, since the system calls onNewIntent
		// only for intents delivered to an existing instance.
		onNewIntent(getIntent());
	}

	/**
	 * With 5 articles, position 0 disables previous, 4 disables next and 2 enables both; any
	 * exception thrown while updating is ignored.
	 */
	private void updateButtons(int currentPosition){
		try{
			if(currentPosition == 0){
				btn_pre.setEnabled(false);
				btn_next.setEnabled(true);
			}else if(currentPosition == CarnetModeActivity.completeCarnetModeList.size()-1){
				btn_next.setEnabled(false);
				btn_pre.setEnabled(true);
			}else{
				btn_next.setEnabled(true);
				btn_pre.setEnabled(true);
			}
		}catch(Exception e){
		}
	}


	@Override
	public void onStop(){
		vs_btn_switcher.showPrevious();
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AbstractTwitterImageView.saveToPrefTwitter(intent.getData(), "oauth://gl_android");
	}

	@Override
	public void changeMainContent(Fragment fragment, boolean addToBackStack,
			String tag) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		updateButtons(position);
	}

	@Override
	public void onClick(View v) {
		// Moving by one step through setCurrentItem fires onPageSelected, which refreshes the
		// buttons; the bounds checks keep the index between 0 and size-1.
		int position = articlesViewPager.getCurrentItem();
		switch (v.getId()) {
		case R.id.btn_pre:
			if (position > 0){
				articlesViewPager.setCurrentItem(position-1); 
			}
			break;
		case R.id.btn_next:
			if (position < CarnetModeActivity.completeCarnetModeList.size()-1){
				articlesViewPager.setCurrentItem(position+1);
			}
			break;
		}

	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data){
		 // Only request code 3 is handled here: success reconnects the Google+ client and any
		 // other result shows the server-connection error toast, while all other codes go to
		 // MainActivity.
		 if(requestCode == 3 && resultCode == RESULT_OK){
			 AbstractGooglePlusImageView.reConnectPlusClient();
		 } else if(requestCode == 3 && resultCode != RESULT_OK){
			 Toast.makeText(this, getResources().getString(R.string.STR_ERROR_CONNECTION_SERVER), Toast.LENGTH_SHORT).show();
		 } else {
			 super.onActivityResult(requestCode, resultCode, data);
		 }
	 }

}
