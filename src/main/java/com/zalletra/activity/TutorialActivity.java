package com.zalletra.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalletra.adapters.TutorialAdapter;
import com.zalletra.fragments.base.TutorialPageFragment;
import com.zalletra.tasks.Tracker;
import com.cytavex.meninvest.gl.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows ten tutorial pages in a pager and moves to the next page every 4 seconds until the last
 * one.
 */
public class TutorialActivity extends FragmentActivity {

	/** A pager view to hold tutorial pages of this activity */
	private ViewPager tutorialViewPager;
	// contains all fragments, one for each tutorial page
	private ArrayList<TutorialPageFragment> tutorialList;
	private Timer timerForTutorial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_tutorial);

		tutorialList = new ArrayList<TutorialPageFragment>();
		for (int i = 0; i < 10; i++) {
			tutorialList.add((TutorialPageFragment)TutorialPageFragment.newInstance(i));
		}

		tutorialViewPager = (ViewPager) findViewById(R.id.tutorial_viewpager);
		tutorialViewPager.setAdapter(new TutorialAdapter(getSupportFragmentManager(), tutorialList));
		
		// timer to change tutorial page every 4 seconds
		timerForTutorial = new Timer();
		// The first tick fires after 4000 ms and then every 4000 ms. Ticks run on the Timer's own
		// thread.
		timerForTutorial.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					// changing view page must be done on UI thread
					@Override
					public void run() {
						int curItem  = tutorialViewPager.getCurrentItem();
						// The pager advances up to index size - 1, which is 9. On the last page
						// the timer is cancelled.
						if(curItem < tutorialList.size()-1){
							tutorialViewPager.setCurrentItem(curItem+1);
						}else if(curItem > 0){
							// end of tutorial, reached last page, no longer need to change page
							timerForTutorial.cancel();
						}
					}
				});
				
			}
		}, 4000, 4000);
		Tracker.trackIt(this, "Aide");
	}

	public void onClickExitTutorial(View v) {
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the ticks once the screen is hidden. A cancelled Timer cannot be rescheduled, and
		// onCreate does not run again on restart, so auto-advance does not resume.
		if(timerForTutorial != null)timerForTutorial.cancel();
	}

}
