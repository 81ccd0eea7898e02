package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh and optional "load more" at the end. Its pull header is the
 * row at position 0, so the adapter's items start at position 1.
 */
public class MyListView extends ListView {
	private final PullToRefresh mPull;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Header and footer are added here, before any adapter is set.
		mPull = new PullToRefresh(this);
	}

	/**
	 * Without a listener a refresh or load still starts and shows its state. stopRefresh and
	 * stopLoadMore end them.
	 */
	public void setXListViewListener(IXListViewListener listener) {
		mPull.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	public boolean isRefresh() {
		return mPull.isRefresh();
	}

	public boolean isLoading() {
		return mPull.isLoading();
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While the header is being pulled, the list itself does not scroll.
		return mPull.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
