/*
 * Draws its letters in equal vertical slots and maps the height of a touch to a slot, telling the
 * listener each time the finger enters a different letter. mLetters, which subclasses may replace,
 * drives both drawing and hit-testing.
 */
package com.zalletra.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Index vertical de lettres : toucher ou glisser sur une lettre la signale au listener.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	protected String[] mLetters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mLastIndex = -1;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLetters.length == 0) {
			return;
		}
		// A 540 px view with 27 letters gives 20 px slots; text is capped at 0.8 of a slot or 14
		// sp, so 16 px at a scaled density of 2.
		float slot = (float) getHeight() / mLetters.length;
		mPaint.setTextSize(Math.min(slot * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < mLetters.length; i++) {
			// The baseline sits half the text size below the centre of the slot, which roughly
			// centres capitals: the first letter draws at y = 18.
			canvas.drawText(mLetters[i], getWidth() / 2f, slot * i + (slot + mPaint.getTextSize()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Resetting lets the next touch report the same letter again.
			mLastIndex = -1;
			return true;
		}
		// In a 540 px view, y = 100 gives 5, which is "E"; just above the top, y = -10 casts -0.5
		// to 0 and still reports "#".
		int index = (int) (event.getY() / getHeight() * mLetters.length);
		// Touches below the last slot are ignored, and staying within one slot reports it only
		// once.
		if (index >= 0 && index < mLetters.length && index != mLastIndex) {
			mLastIndex = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(mLetters[index]);
			}
		}
		return true;
	}
}
