/*
 * Hands pull-to-refresh to a PullToRefresh helper, which adds its header and footer rows to this
 * list. The enable, stop and listener calls are forwarded to that helper.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView with pull-down refresh (and optional "load more"), like MyListView.
 */
public class MyExpandableListView extends ExpandableListView {
	private final PullToRefresh mPull;

	public interface IXListViewListener extends MyListView.IXListViewListener {
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = new PullToRefresh(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mPull.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The helper sees each touch first. When it uses a move to resize the header, the list's
		// own scrolling is skipped for that event.
		return mPull.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
