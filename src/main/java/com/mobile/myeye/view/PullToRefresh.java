/*
 * Adds a header row and a footer row to the given ListView and drives them from touch events that
 * the owning list forwards. Dragging down at the top grows the header's layout height. On release
 * past mTrigger, the header is pinned at mTrigger, the spinner shows and onRefresh runs; otherwise
 * the header collapses. Dragging up with the last row visible starts a load on release.
 * mRefreshing and mLoading stay set until the owner calls stopRefresh or stopLoadMore, which
 * blocks repeated starts.
 */
package com.mobile.myeye.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.goodeye.R;

/**
 * The pull-to-refresh part shared by MyListView and MyExpandableListView: a header row (always
 * at position 0) that grows as the list is pulled down at its top and starts a refresh when let
 * go far enough, and a footer row ("load more") shown while loading more is enabled, started by
 * a tap or by pulling up at the bottom.
 */
class PullToRefresh {
	/** Told when a refresh or a load starts */
	MyListView.IXListViewListener listener;
	/** The header grows by the pulled distance divided by this */
	private static final float PULL_RESISTANCE = 1.8f;
	private final ListView mList;
	private final View mHeaderContent;
	private final TextView mHeaderText;
	private final ProgressBar mHeaderProgress;
	private final TextView mFooterText;
	/**
	 * 60 dp in pixels. Releasing past this distance starts a refresh. Half of it sizes the spinner
	 * and a quarter pads the footer.
	 */
	private final int mTrigger;
	private float mLastY;
	private boolean mPulledUp;
	private boolean mRefreshEnable = true;
	private boolean mLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;

	PullToRefresh(ListView list) {
		mList = list;
		mTrigger = (int) (60 * list.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(list.getContext());
		LinearLayout content = new LinearLayout(list.getContext());
		content.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(list.getContext());
		mHeaderProgress.setVisibility(View.GONE);
		content.addView(mHeaderProgress, new LinearLayout.LayoutParams(mTrigger / 2, mTrigger / 2));
		mHeaderText = new TextView(list.getContext());
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setText(R.string.xlist_pull);
		content.addView(mHeaderText);
		// The content starts at height 0, so the header is invisible until pulled. Its layout
		// height is the pull state that headerHeight() reads.
		header.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = content;
		// Added as a non-selectable row at position 0, so a first visible position of 0 means the
		// top is showing.
		list.addHeaderView(header, null, false);
		LinearLayout footer = new LinearLayout(list.getContext());
		mFooterText = new TextView(list.getContext());
		mFooterText.setTextColor(Color.GRAY);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(0, mTrigger / 4, 0, mTrigger / 4);
		mFooterText.setText(R.string.xlist_more);
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The footer counts in getCount(), so the last position is always the footer row.
		list.addFooterView(footer, null, false);
	}

	private void onRefresh() {
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void onLoadMore() {
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int headerHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so dragging up can shrink the header but never make its height negative.
		mHeaderContent.getLayoutParams().height = Math.max(0, height);
		mHeaderContent.requestLayout();
	}

	void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	boolean isRefresh() {
		return mRefreshing;
	}

	boolean isLoading() {
		return mLoading;
	}

	void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText(R.string.xlist_pull);
			setHeaderHeight(0);
		}
	}

	void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterText.setText(R.string.xlist_more);
		}
	}

	private void startLoadMore() {
		// Stops a tap and a pull-up from starting two loads. Does nothing while loading more is
		// disabled.
		if (mLoadEnable && !mLoading) {
			mLoading = true;
			mFooterText.setText(R.string.xlist_loading);
			onLoadMore();
		}
	}

	/** Follows the list's touches; true when the event was used for pulling the header */
	boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulledUp = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Measured from the previous event, not from the down point.
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulls while the top row shows and the header is already open or the finger moves
			// down, so moving up shrinks an open header. Example: a 90 px drag adds 90 / 1.8 = 50
			// px.
			if (mRefreshEnable && !mRefreshing && mList.getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || dy > 0)) {
				setHeaderHeight((int) (headerHeight() + dy / PULL_RESISTANCE));
				mHeaderText.setText(headerHeight() > mTrigger ? R.string.xlist_release : R.string.xlist_pull);
				// Keeps the list at the header so it grows in place instead of scrolling.
				mList.setSelection(0);
				return true;
			}
			if (dy < 0 && mList.getLastVisiblePosition() == mList.getCount() - 1) {
				mPulledUp = true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With density 2, mTrigger is 120 px, so a 130 px header refreshes and snaps to 120,
			// while a 100 px header collapses.
			if (!mRefreshing && headerHeight() > 0) {
				if (headerHeight() > mTrigger) {
					mRefreshing = true;
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderText.setText(R.string.xlist_loading);
					setHeaderHeight(mTrigger);
					onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPulledUp) {
				startLoadMore();
			}
			// Returns false so the list still handles the release itself.
			return false;
		default:
			return false;
		}
	}
}
