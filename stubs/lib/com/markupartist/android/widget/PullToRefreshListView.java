// Stand-in for the markupartist pull-to-refresh library, which is not served: only the members this app calls.
// A ListView whose first row is a header: pull it down and release, or tap it, to refresh.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.markupartist.android.widget.pulltorefresh.R;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mOnRefreshListener;
	private OnScrollListener mOnScrollListener;

	private View mRefreshView;
	private TextView mRefreshViewText;
	private ImageView mRefreshViewImage;
	private ProgressBar mRefreshViewProgress;

	private int mRefreshState = TAP_TO_REFRESH;
	private int mRefreshViewHeight;
	private int mRefreshOriginalTopPadding;
	private float mDownY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mRefreshView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mRefreshViewText = (TextView) mRefreshView.findViewById(R.id.pull_to_refresh_text);
		mRefreshViewImage = (ImageView) mRefreshView.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewProgress = (ProgressBar) mRefreshView.findViewById(R.id.pull_to_refresh_progress);
		mRefreshOriginalTopPadding = mRefreshView.getPaddingTop();
		mRefreshView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRefreshState != REFRESHING) {
					onRefresh();
				}
			}
		});
		addHeaderView(mRefreshView, null, false);
		super.setOnScrollListener(this);
		mRefreshView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mRefreshViewHeight = mRefreshView.getMeasuredHeight();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/** The list keeps its own scroll handling; the given listener (null allowed) gets the same events. */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	/** Shows the header as refreshing and calls the listener. */
	public void onRefresh() {
		setRefreshState(REFRESHING);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	/** Refresh done: the header goes back to rest and scrolls out of sight. */
	public void onRefreshComplete() {
		setRefreshState(TAP_TO_REFRESH);
		if (getFirstVisiblePosition() == 0 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			setSelection(1);
		}
	}

	private void setRefreshState(int state) {
		mRefreshState = state;
		mRefreshViewProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mRefreshViewImage.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		// The arrow turns at once here; the library animates the flip.
		mRefreshViewImage.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		switch (state) {
		case PULL_TO_REFRESH:
			mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			mRefreshViewText.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			mRefreshViewText.setText(R.string.pull_to_refresh_refreshing_label);
			setHeaderPadding(mRefreshOriginalTopPadding);
			break;
		default:
			mRefreshViewText.setText(R.string.pull_to_refresh_tap_label);
			setHeaderPadding(mRefreshOriginalTopPadding);
			break;
		}
	}

	private void setHeaderPadding(int top) {
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(), top, mRefreshView.getPaddingRight(),
				mRefreshView.getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshState != REFRESHING && getFirstVisiblePosition() == 0 && mDownY >= 0) {
				int pull = (int) ((event.getY() - mDownY) / 2);
				if (pull > 0) {
					setHeaderPadding(mRefreshOriginalTopPadding + pull);
					int state = pull > mRefreshViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					if (state != mRefreshState) {
						setRefreshState(state);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			if (mRefreshState == RELEASE_TO_REFRESH) {
				onRefresh();
			} else if (mRefreshState == PULL_TO_REFRESH) {
				onRefreshComplete();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
