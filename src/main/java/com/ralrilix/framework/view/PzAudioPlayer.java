package com.ralrilix.framework.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrilix.framework.R;
import com.ralrilix.framework.utils.PzDate;
import com.ralrilix.framework.utils.PzLog;

import java.io.IOException;

/**
 * PzAudioPlayer is a view that displays an audio player.
 * 
 * Tips: to change the design of this view, you can override the audio_player_button_play
 * and audio_player_button_stop drawables
 * 
 */
public class PzAudioPlayer extends RelativeLayout {

	private static final int NOT_DEFINED = -1;

	/** XML namespace of the custom layout attributes. */
	private static final String PZ_SCHEMA = "http://www.ralrilix.com/pzframework/schema";

	private MediaPlayer mPlayer;

	private ImageButton playButton;

	private String mTitle;

	private SeekBar seekbar;

	private TextView label;

	private String mClipLength;

	private String mSourcePath = null;

	public PzAudioPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The views must exist before the drawable setters below use them.
		initAudioPlayerView();
		setProgressDrawable(attrs.getAttributeResourceValue(PZ_SCHEMA, "progressDrawable", R.drawable.audio_player_progress));
		setButtonBackground(attrs.getAttributeResourceValue(PZ_SCHEMA, "buttonBackground", R.drawable.audio_player_button));
		// With no thumbDrawable attribute this passes NOT_DEFINED, so the thumb cleared in
		// initAudioPlayerView stays hidden.
		setThumbDrawable(attrs.getAttributeResourceValue(PZ_SCHEMA, "thumbDrawable", NOT_DEFINED));
	}

	/**
	 * Set the view's label.
	 * 
	 * @param title
	 *            a label to show
	 */
	public void setTitle(String title) {
		mTitle = title;
		resetView();
	}

	/**
	 * free the resources used by the object
	 * You may want to do that in the fragment or activity onDestroy()
	 * 
	 */
	public void freeResources() {
		// mPlayer is only created by initialize(), so call that first.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mPlayer.stop();
		mPlayer.release();
	}

	private void resetView() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		seekbar.setProgress(0);
		label.setText(mTitle);
		playButton.setImageResource(R.drawable.audio_player_button_play);
	}

	private void initAudioPlayerView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		addView(inflater.inflate(R.layout.audio_player, null));

		seekbar = (SeekBar) findViewById(R.id.seekBar);
		seekbar.setThumb(null);

		playButton = (ImageButton) findViewById(R.id.playButton);
		label = (TextView) findViewById(R.id.label);

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress set by the update task also calls this listener, with fromUser false;
				// only drags by the user seek.
				if (fromUser) {
					mPlayer.seekTo(progress);
				}
			}
		});

		// Controls stay disabled until onPrepared enables them.
		playButton.setEnabled(false);
		// Alpha is on a 0–255 scale: 50 dims the button and 255 restores it.
		playButton.setAlpha(50);
		seekbar.setEnabled(false);
	}

	/**
	 * Set the audio player's progress drawable. Do not do it too often, it
	 * might cost a lot of resources
	 * 
	 * @param progressDrawable
	 */
	public void setProgressDrawable(int progressDrawable) {
		if (progressDrawable != NOT_DEFINED) {
			seekbar.setProgressDrawable(getResources().getDrawable(progressDrawable));
			invalidate();
		}
	}

	/**
	 * Set the audio player's button background. Do not do it too often, it
	 * might cost a lot of resources
	 * 
	 * @param buttonBackground
	 */
	public void setButtonBackground(int buttonBackground) {
		if (buttonBackground != NOT_DEFINED) {
			playButton.setBackgroundResource(buttonBackground);
			invalidate();
		}
	}

	/**
	 * Set the audio player's button icon. Do not do it too often, it
	 * might cost a lot of resources
	 * 
	 * @param buttonIcon
	 */
	public void setButtonIcon(int buttonIcon) {
		if (buttonIcon != NOT_DEFINED) {
			playButton.setImageResource(buttonIcon);
			invalidate();
		}
	}

	/**
	 * Set the audio player's thumb drawable. Do not do it too often, it might
	 * cost a lot of resources
	 * 
	 * @param thumbDrawable
	 */
	public void setThumbDrawable(int thumbDrawable) {
		if (thumbDrawable != NOT_DEFINED) {
			seekbar.setThumb(getResources().getDrawable(thumbDrawable));
			invalidate();
		}
	}

	/**
	 * Play the audio source with the whole controls.
	 * 
	 */
	public void play() {
		if (mSourcePath == null) {
			throw new IllegalStateException("You have to set a sourcePath for the PzAudioPlayer");
		}
		mPlayer.start();
		playButton.setImageResource(R.drawable.audio_player_button_stop);
		PzLog.e("MediaPlay start");
		// Removing first keeps a single update loop; calling play() twice would otherwise post two
		// loops and tick twice per second.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 0);
	}

	/**
	 * Stop audio playing
	 * 
	 */
	public void stop() {
		try {
			mPlayer.stop();
			playButton.setImageResource(R.drawable.audio_player_button_play);
			// A stopped MediaPlayer must be prepared again before start() can run, so this keeps
			// the player ready for the next play().
			mPlayer.prepare();
			PzLog.e("MediaPlay stop");
			resetView();
		} catch (IllegalStateException e) {
			PzLog.e("IllegalStateException: " + e);
		} catch (IOException e) {
			PzLog.e("IOException: " + e);
		}
	}

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			int time = mPlayer.getCurrentPosition();
			label.setText(PzDate.convertMillisecToMinutesSeconds(time) + " / " + mClipLength);
			seekbar.setProgress(time);
			// The task reposts itself every second and only ends through removeCallbacks in
			// resetView(), play() or freeResources().
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Handler() binds to the looper of the thread that builds the view, so the update task runs on
	 * that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Initializes the player.
	 * 
	 * @param path
	 */
	public void initialize(String path) {
		// A player of an earlier clip is released before the new one replaces it.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				playButton.setEnabled(true);
				playButton.setAlpha(255);
				seekbar.setEnabled(true);
				// The seek bar range is the clip duration in milliseconds, so progress values and
				// seekTo() positions share one unit.
				seekbar.setMax(mPlayer.getDuration());
				mClipLength = PzDate.convertMillisecToMinutesSeconds(mPlayer.getDuration());
				label.setText(mTitle);
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the bar returns to 0, the label to the title and the button to
				// play.
				resetView();
			}
		});

		mSourcePath = null;

		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			// Set only once prepared, so play() refuses a clip that could not be opened.
			mSourcePath = path;
		} catch (IllegalArgumentException e) {
			Log.e("PzApplication", "IllegalArgumentException: " + e);
		} catch (IllegalStateException e) {
			Log.e("PzApplication", "IllegalStateException: " + e);
		} catch (IOException e) {
			Log.e("PzApplication", "IOException: " + e);
		}
	}

	/**
	 * Check if the player is playing
	 * 
	 * @return true if the player is playing, else return false
	 */
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

}
