/*
 * Runs the home screen, which has a pager of interstitial banners, a fallback image used when
 * there are none, and a fragment area where articles open. The pager reads its list from
 * DataManager. The WS_INTERSTICES local broadcast is registered from onStart to onStop; when it
 * arrives, the list is reloaded from the "interstice" preferences and the pager is rebuilt. A
 * Timer posts back-and-forth pager moves to the UI thread. A touch on the pager stops the timer
 * until the next pause and resume. Banner taps are routed by their TARGET_TYPE tag. Back first
 * closes an open fragment, and it is ignored while the first-run tutorial is pending.
 */
package com.zalletra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.zalletra.adapters.InterstitialAdapter;
import com.zalletra.bean.DataManager;
import com.zalletra.common.activities.SimpleWebviewActivity;
import com.zalletra.common.utile.Tools;
import com.zalletra.data.objects.concreteFiles.CarnetModeConcrete;
import com.zalletra.data.objects.concreteFiles.Interstitial;
import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;
import com.zalletra.fragments.base.ArticleFragment;
import com.zalletra.fragments.base.InterstitialFragment;
import com.zalletra.model.User;
import com.zalletra.model.UserDAO;
import com.zalletra.network.DownloadManager;
import com.zalletra.network.request.GlGalakClient;
import com.zalletra.network.request.GlGalakPushNotificationResponseHandler;
import com.zalletra.ods.listener.OdsArticleListener;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.Constantes;
import com.zalletra.utils.Screen;
import com.zalletra.utils.Utils;
import com.cytavex.meninvest.gl.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends MainActivity implements OdsArticleListener {
	
	private final String TAG = "HomeActivity";
	
	/**
	 * Set by changeMainContent. While it is true, Back hides the fragment area instead of leaving
	 * the activity.
	 */
	private boolean viewingFragment = false;
	private View mainView;
	
	private boolean viewingTutorial;
	
	/**
	 * The ViewSwitcher that is currently showing its next child. It is flipped back before another
	 * one opens.
	 */
	private ViewSwitcher currentOpenVs;
	
	private ViewPager interstitialsViewPager;
	private RefreshIntersticesBroadcastReceiver intersticesBroadcastReceiver;

	private ImageView defaultInterstitial;
	
	/**
	 * Set by a touch on the pager and cleared in onPause. While it is true, startTimer creates no
	 * timer.
	 */
	private boolean paused = false;
	
	/**
	 * Auto-scroll direction: true moves forward through the pages and false moves backward.
	 */
	private boolean sens = true;
	private Timer timerForIntersticiel;
	
	/**
	 * Articles keyed by their id. The first article received for an id is kept, and later articles
	 * with the same id reuse it.
	 */
	private final HashMap<String,CarnetModeConcrete> carnetModeArticles = new HashMap<String,CarnetModeConcrete>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View theInflatedView = Tools.customInflate(this, R.layout.activity_home,
				mainLayout);
		Screen.adapt(this, theInflatedView);
		mainLayout.addView(theInflatedView);		
		
		mainView = theInflatedView.findViewById(R.id.main_layout);
		fragmentView = theInflatedView.findViewById(R.id.fragment_layout);
		
		interstitialsViewPager = (ViewPager) findViewById(R.id.viewpager);
		defaultInterstitial = (ImageView) findViewById(R.id.default_interstitial);
		
		defaultInterstitial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tracker.trackIt(HomeActivity.this, "Accueil-Clic Interstitiel-Carnet Mode");
				startActivity(new Intent(HomeActivity.this,CarnetModeActivity.class));
			}
		});
		
		// Created once here. onStart registers it and onStop unregisters it, so broadcasts arrive
		// only while the screen is started.
		intersticesBroadcastReceiver = new RefreshIntersticesBroadcastReceiver();
		
		checkFirstStart();
		Tracker.trackIt(this, "Accueil");
	}
	
	private class RefreshIntersticesBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("WS_INTERSTICES")) {
				// This order matters. setInterstitials fills DataManager from preferences before
				// refreshInterstices reads it.
				setInterstitials();
				refreshInterstices();
			}
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LocalBroadcastManager.getInstance(this).registerReceiver(intersticesBroadcastReceiver,new IntentFilter("WS_INTERSTICES"));
		
		// Any touch on the pager stops auto-scroll and sets paused, so startTimer does not restart
		// the timer until onPause clears the flag.
		interstitialsViewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (timerForIntersticiel != null) {
					paused = true;
					timerForIntersticiel.cancel();
					timerForIntersticiel = null;
				}
				return false;
			}
		});
		// onResume calls startTimer again. That second call does nothing while a timer already
		// exists.
		startTimer();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Uses the launch intent. The method removes its flag, so a later resume does not fetch
		// the notification again.
		displayRichPushNotificationDialog(getIntent());
		DownloadManager.downloadInterstitials(this, Utils.getPlatform(this));
		refreshInterstices();
		startTimer();
		
		UserDAO userDao = UserDAO.getDAO(this);
		User user = userDao.getUser();
		String trackingParameter;
		
		// Profiles A and D are tracked as they are, every other profile is tracked as "B-C", and
		// no user at all is tracked as "A". For example, profile "C" gives "Accueil-profilB-C".
		if (user != null) {
			String profileType = user.getProfileType();
			if (profileType.equals("A") || profileType.equals("D")) {
				trackingParameter = profileType;
			} else {
				trackingParameter = "B-C";
			}
			Tracker.trackIt(self, "Accueil" + "-" + "profil" + trackingParameter);
		} else {
			trackingParameter = "A";
			Tracker.trackIt(self, "Accueil" + "-" + "profil" + trackingParameter);
		}
	}
	
	private void displayRichPushNotificationDialog(Intent intent) {
		// The request URL is the endpoint, then notification_id, then ".json". The response
		// handler receives this activity.
		if (intent.getBooleanExtra("isFromNotification", false) == true) {
			intent.removeExtra("isFromNotification");
			GlGalakClient.get(Constantes.GL_ENDPOINT_PUSH_RICH_NOTIFICATION
					+ intent.getStringExtra("notification_id")
					+ ".json", null,
					new GlGalakPushNotificationResponseHandler(this));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag here lets startTimer in the following onStart or onResume restart
		// auto-scroll after a touch stopped it.
		paused = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(intersticesBroadcastReceiver);
		// The tutorial now covers this screen, so Back works here again once it is back
		viewingTutorial = false;
		// A cancelled java.util.Timer cannot take new tasks. Nulling it lets startTimer create a
		// fresh one.
		if (timerForIntersticiel != null) {
			timerForIntersticiel.cancel();
			timerForIntersticiel = null;
		}
	}

	public void onClickMenuViewSwitching(View v) {

		// v must be a ViewSwitcher. Clicking the open switcher again flips it back and then
		// forward, so it stays open.
		ViewSwitcher vsButton = (ViewSwitcher) v;

		// Change the current opened View Switcher
		if (currentOpenVs != null) {
			currentOpenVs.showPrevious();
		}

		currentOpenVs = vsButton;
		currentOpenVs.showNext();
	}

	public void onClickInterstitial(View v) {
		
		// The tags come from the tapped banner view. The type picks the destination, and the name
		// is sent as the tracking parameter.
		String targetType = (String) v.getTag(R.string.TARGET_TYPE);
		String name = (String) v.getTag(R.string.NAME);

		ArrayList<String> eulerianParams = new ArrayList<String>();
		eulerianParams.add(name);

		// Calling equals on the literal tolerates a null type. A null or unknown type falls
		// through to the last branch, which opens CarnetModeActivity.
		if ("news-magasin".equals(targetType)) {

			Log.d(TAG, "instersitial news magasin");

			String storeNewsUrl = (String) v
					.getTag(R.string.TARGET_TYPE_VALUE_STORE_NEWS);

			Tracker.trackIt(this,
					"Accueil" + "-" + "Clic Interstitiel" + "-" + "News magasin", eulerianParams);

			if (storeNewsUrl != null) {
				Intent singleStoreNewsIntent = new Intent(this,
						SingleStoreNewsActivity.class);
				singleStoreNewsIntent.putExtra("kStoreNewsUrl", storeNewsUrl);
				startActivity(singleStoreNewsIntent);
			}

		} else if ("offre-moment".equals(targetType)) {

			Log.d(TAG, "instersitial offres magasin");

			Tracker.trackIt(this,
					"Accueil" + "-" + "Clic Interstitiel" + "-" + "Offres du moment", eulerianParams);

			startActivity(new Intent(this,AllOffersActivity.class));

		} else if ("catalogue".equals(targetType)) {

			Log.d(TAG, "instersitial catalogue");

			Tracker.trackIt(this,
					"Accueil" + "-" + "Clic Interstitiel" + "-" + "Catalogues", eulerianParams);

			startActivity(new Intent(this,CatalogueViewPagerActivity.class));

		} else if ("video".equals(targetType)) {

			Log.d(TAG, "instersitial video");

			Tracker.trackIt(this,
					"Accueil" + "-" + "Clic Interstitiel" + "-" + "Vidéos", eulerianParams);

			startActivity(new Intent(this,VideosActivity.class));

		} else if ("carnet-mode".equals(targetType)) {

			Tracker.trackIt(this,
					"Accueil" + "-" + "Clic Interstitiel" + "-" + "Carnet Mode", eulerianParams);

			startActivity(new Intent(this,CarnetModeActivity.class));

		} else if ("actu-mode".equals(targetType)) {

			// This is the same tag value that is passed below as idArticle.
			String articleId = (String) v
					.getTag(R.string.TARGET_TYPE_VALUE_CARNET_MODE);

			Tracker.trackIt(this,
					"Accueil" + "-" + "Clic Interstitiel" + "-" + "Actu Carnet Mode", eulerianParams);

			if (articleId != null) {

				Intent singleArticleIntent = new Intent(this,
						SingleArticleActivity.class);
				singleArticleIntent.putExtra("idArticle",
						(String) v.getTag(R.string.TARGET_TYPE_VALUE_CARNET_MODE));
				startActivity(singleArticleIntent);
			}

		} else if ("web-url".equals(targetType)) {

			String webUrl = (String) v
					.getTag(R.string.TARGET_TYPE_VALUE_WEB_URL);

			Tracker.trackIt(this,
					"Accueil" + "-" + "Clic Interstitiel" + "-" + "Web URL", eulerianParams);

			if (webUrl != null) {
				Intent singleWebViewIntent = new Intent(this,
						SimpleWebviewActivity.class);
				singleWebViewIntent.putExtra("kWebUrl", webUrl);
				startActivity(singleWebViewIntent);
			}
		} else {
			Log.e(TAG, "ERREUR de developpement");
			startActivity(new Intent(this,CarnetModeActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void repArticle(final CarnetModeConcrete article) {
		// The work is posted to the UI thread because it replaces fragments.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (carnetModeArticles.containsKey(article.getCarnetmode_article_id()) == false) {
					carnetModeArticles.put(article.getCarnetmode_article_id(),
							article);
				}
				// The section is named after the cached article's rubrique and is always colored
				// gray.
				RubriqueConcrete rub = new RubriqueConcrete();
				rub.setNom(carnetModeArticles.get(
						article.getCarnetmode_article_id()).getRubrique());
				rub.setColor(Color.GRAY);

				ArticleFragment f = ArticleFragment.newInstance(carnetModeArticles
						.get(article.getCarnetmode_article_id()), rub);
				// The fragment is added to the back stack under "home_back_stack".
				changeMainContent(f, true, "home_back_stack");
			}
		});

	}

	/**
	 * Builds one fragment per stored interstitial. Each fragment's extra parameter depends on the
	 * type: actu-mode uses the fashion news guid, news-magasin uses the store news guid, web-url
	 * uses the web URL, and all other types get none.
	 */
	private void refreshInterstices() {
		List<Interstitial> interstitials = DataManager.getInstance()
				.getInterstitials();

		ArrayList<InterstitialFragment> fragments = new ArrayList<InterstitialFragment>();
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		if (interstitials.size() > 0) {

			for (int i = 0; i < interstitials.size(); i++) {
				Interstitial interstitial = interstitials.get(i);
				if (interstitial.getTargetType().equals("actu-mode")) {
					fragments.add(InterstitialFragment.newInstance(
							interstitial.getUrlImageTabletLandscape(),
							interstitial.getUrlImageTabletPortrait(),
							interstitial.getUrlImagePhonePortrait(),
							interstitial.getTargetType(),
							interstitial.getFashionNewsGuidParameter(),
							interstitial));
				} else if (interstitial.getTargetType().equals("news-magasin")) {
					fragments.add(InterstitialFragment.newInstance(
							interstitial.getUrlImageTabletLandscape(),
							interstitial.getUrlImageTabletPortrait(),
							interstitial.getUrlImagePhonePortrait(),
							interstitial.getTargetType(),
							interstitial.getStoreNewsGuidParameter(),
							interstitial));
				} else if (interstitial.getTargetType().equals("web-url")) {
					fragments.add(InterstitialFragment.newInstance(
							interstitial.getUrlImageTabletLandscape(),
							interstitial.getUrlImageTabletPortrait(),
							interstitial.getUrlImagePhonePortrait(),
							interstitial.getTargetType(),
							interstitial.getWebUrl(), interstitial));
				} else {
					fragments.add(InterstitialFragment.newInstance(
							interstitial.getUrlImageTabletLandscape(),
							interstitial.getUrlImageTabletPortrait(),
							interstitial.getUrlImagePhonePortrait(),
							interstitial.getTargetType(), interstitial));
				}
				
				// The indicator colors, the visibility changes and the adapter are set again on
				// every pass. After the last pass, the adapter holds every fragment.
				indicator.setFillColor(Color.parseColor("#b4003a"));
				indicator.setStrokeColor(Color.parseColor("#5c5c5c"));
				indicator.setPageColor(Color.parseColor("#5c5c5c"));
				
				interstitialsViewPager.setVisibility(View.VISIBLE);
				defaultInterstitial.setVisibility(View.GONE);
				indicator.setVisibility(View.INVISIBLE);
				interstitialsViewPager.setAdapter(new InterstitialAdapter(
						getSupportFragmentManager(), fragments));
				// The dots are shown only when there are at least two banners. With a single
				// banner, the indicator stays invisible.
				if (interstitials.size() > 1) {
					indicator.setVisibility(View.VISIBLE);
					indicator.setViewPager(interstitialsViewPager);
					indicator.setSnap(true);
				}
			}
		} else {
			// With an empty list, the pager is hidden and the clickable default image takes its
			// place.
			interstitialsViewPager.setVisibility(View.GONE);
			defaultInterstitial.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.INVISIBLE);
		}
	}

	
	
	/**
	 * Creates the auto-scroll timer when none exists and the screen is not paused. While paused,
	 * it cancels any remaining timer.
	 */
	private void startTimer() {
		
		if(!paused) {
			if (timerForIntersticiel == null) {
				timerForIntersticiel = new Timer();
				// Scrolls the interstitials back and forth, reversing direction at each end
				timerForIntersticiel.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// TimerTask runs on the timer's own thread, so pager changes are posted to
						// the UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// With 3 pages, the moves go 0, 1, 2. The next tick flips sens
								// without moving, then the moves go 1, 0, and the following tick
								// flips it again. With no adapter, the size is 0 and each tick
								// only flips sens.
								int size = interstitialsViewPager.getAdapter() != null ? interstitialsViewPager.getAdapter().getCount() : 0;
								int currentItem = interstitialsViewPager.getCurrentItem();
								if(sens == true) {
									if(currentItem < size-1) {
										interstitialsViewPager.setCurrentItem(++currentItem);
									}else sens = false;
								} else {
									if(currentItem > 0) {
										interstitialsViewPager.setCurrentItem(--currentItem);
									} else sens = true;
								}
								
							}
						});
					}
				}, 4000, 2000);
			}
			
		} else {
			if (timerForIntersticiel != null) {
				timerForIntersticiel.cancel();
			}
		}
		
	}
	
	/**
	 * Rebuilds the DataManager list from preferences, replacing the current list. The stored count
	 * defaults to -1, which gives an empty list. The keys are 1-based: a count of 2 reads
	 * "Interstitial 1" and "Interstitial 2". An entry that fails to parse as JSON, including a
	 * missing entry that returns its default text, is skipped.
	 */
	private void setInterstitials() {
		List<Interstitial> interstitials = new ArrayList<Interstitial>();
		SharedPreferences preferences = getSharedPreferences("interstice", MODE_PRIVATE);
		int interstitialsAmount = preferences.getInt("InterstitialsAmount", -1);
		
		for (int i = 0; i < interstitialsAmount; i++) 
		{
			try 
			{
				JSONObject json = new JSONObject(preferences.getString("Interstitial " + (i+1), "nothing here"));
				interstitials.add(new Interstitial(json));
			} 
			catch (JSONException e) { }
		}
		
		DataManager.getInstance().setInterstitials(interstitials);
	}
	
	/**
	 * The flag is read with a default of true and then written as false before the check. This
	 * makes only the very first call start the tutorial.
	 */
	private void checkFirstStart() {
		SharedPreferences preferences = getSharedPreferences("User_infos",MODE_PRIVATE);
		boolean isFirstStart = preferences.getBoolean(
				"Premier_Demmarage",true);
		
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("Premier_Demmarage", false);
		edit.commit();
		
		if(isFirstStart) {
			// On first start, the stored login token is overwritten with "deleted".
			edit.putString("GLLoginToken", "deleted");
			edit.commit();
			
			// Once this is set, onBackPressed ignores Back until the tutorial covers this screen
			// (onStop).
			viewingTutorial = true;
			startActivity(new Intent(self,TutorialActivity.class));			
		}
	}

	@Override
	public void changeMainContent(Fragment fragment, boolean addToBackStack,
			String tag) {
		// The new fragment replaces the content of fragment_layout. executePendingTransactions
		// applies the commit at once instead of waiting for a later pass.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_layout, fragment);
		
		fragmentView.setVisibility(View.VISIBLE);
		viewingFragment = true;
		
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		transaction.commit();
		fragmentManager.executePendingTransactions();
	}

	@Override
	public void onBackPressed() {
		// While the tutorial flag is set, Back does nothing. Otherwise an open fragment area is
		// hidden and the main view is shown, without popping the fragment back stack. Only when no
		// fragment is showing does the activity handle Back normally.
		if(!viewingTutorial)
		{
			if(viewingFragment)
			{
				mainView.setVisibility(View.VISIBLE);
				fragmentView.setVisibility(View.GONE);
				viewingFragment = false;
			}
			else
			{
				super.onBackPressed();
			}
		}
	}
	@Override	
	protected void onNewIntent(Intent intent) { 
		Log.e("SAM","onNewIntent");
		// The new intent is handled directly. getIntent() is not replaced, so onResume still reads
		// the earlier intent.
		displayRichPushNotificationDialog(intent); 
	}
}
