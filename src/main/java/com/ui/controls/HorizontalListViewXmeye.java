package com.ui.controls;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.LinkedList;

/**
 * A horizontal list of equally wide items (the cells of the play-back time line) scrolled by a
 * pixel offset from the start of the first item. The finger drags it; a fling steps it by the
 * scroll parameter (the pixels of 15 seconds). The listener hears of every move, of the finger
 * going down, moving and leaving the screen, and of flings.
 */
public class HorizontalListViewXmeye extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mCurrentX;
	/**
	 * The -1 makes the first layout, at x 0, report onScrolled.
	 */
	private int mLastReportedX = -1;
	private int mFirstPosition;
	/**
	 * This is zero until setScrollParameter, so a fling does not move the list.
	 */
	private float mScrollParameter;
	private boolean mFingerScrolled;
	private OnScrollListener mListener;
	private final GestureDetector mGesture;
	private final LinkedList<View> mRecycled = new LinkedList<View>();

	public interface OnScrollListener {
		/** The list has moved */
		void onScrolled();

		/** The finger left the screen after dragging */
		void OnFingerGoScreen();

		/** The finger dragged the list */
		void OnFingerMove();

		void OnDown();

		/** @param forward true when flung towards the later items */
		void OnFling(boolean forward);
	}

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalListViewXmeye(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (mListener != null) {
					mListener.OnDown();
				}
				// Returning true on down is needed for GestureDetector to deliver the scroll and
				// fling that follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// This stops a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				mFingerScrolled = true;
				// distanceX is positive when the finger moves left, which moves towards the later
				// items.
				scrollTo(mCurrentX + (int) distanceX);
				if (mListener != null) {
					mListener.OnFingerMove();
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A negative velocity means the finger moved left, which moves forward to the
				// later items.
				boolean forward = velocityX < 0;
				scrollTo(mCurrentX + (int) (forward ? mScrollParameter : -mScrollParameter));
				if (mListener != null) {
					mListener.OnFling(forward);
				}
				return true;
			}
		});
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mListener = listener;
	}

	/** @param pixelsPer15s how far a fling moves the list */
	public void setScrollParameter(float pixelsPer15s) {
		mScrollParameter = pixelsPer15s;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is detached so its changes no longer relayout this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// The old adapter's views are dropped rather than recycled into the new one.
		removeAllViewsInLayout();
		mRecycled.clear();
		requestLayout();
	}

	/** The time line has no selected item */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// For example, position 10 with 60 px items gives x 600, which layout then clamps.
		scrollTo(position * itemWidth());
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	/** Scrolls so that x pixels of the items lie left of the view (kept within the items) */
	public void scrollTo(int x) {
		// x is not clamped here; layoutChildren clamps it to the items.
		mCurrentX = x;
		layoutChildren();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutChildren();
	}

	private View obtainView(int position) {
		// A recycled view may come from any position, so the adapter must fully rebind it.
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Width is left unspecified so the item picks its own width; height is forced to the
		// list's height.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		return child;
	}

	/** The width of every item, measured on the first one */
	private int itemWidth() {
		// All items are laid out with item 0's width, whatever their own measured width.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return 0;
		}
		View probe = obtainView(0);
		// The probe goes back to the pool so the next obtainView reuses it.
		mRecycled.add(probe);
		return probe.getMeasuredWidth();
	}

	private void layoutChildren() {
		// Every layout recycles all children and rebuilds the visible ones.
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int width = itemWidth();
		// Before the first measure nothing is laid out, and mCurrentX stays unclamped.
		if (width <= 0 || getWidth() == 0) {
			return;
		}
		int count = mAdapter.getCount();
		// For example, 100 items of 60 px in a 480 px view give a maximum of 5520; if the items
		// are narrower than the view, the maximum is 0.
		mCurrentX = Math.max(0, Math.min(mCurrentX, count * width - getWidth()));
		mFirstPosition = mCurrentX / width;
		// For example, x 130 with 60 px items starts at item 2, 10 px off the left edge.
		int left = -(mCurrentX % width);
		for (int pos = mFirstPosition; pos < count && left < getWidth(); pos++) {
			View child = obtainView(pos);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			child.layout(left, 0, left + width, getHeight());
			left += width;
		}
		invalidate();
		// onScrolled fires only when the offset really changed, including changes from clamping.
		if (mCurrentX != mLastReportedX) {
			mLastReportedX = mCurrentX;
			if (mListener != null) {
				mListener.onScrolled();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mGesture.onTouchEvent(event);
		int action = event.getAction();
		// This fires only after a drag, not after a plain tap.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mFingerScrolled) {
			mFingerScrolled = false;
			if (mListener != null) {
				mListener.OnFingerGoScreen();
			}
		}
		return handled;
	}
}
