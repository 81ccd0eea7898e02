package com.mobile.myeye.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu lying behind the screen's content on the left. The content slides right to show
 * the menu, up to the screen width less the behind offset; the user drags it open from the left
 * margin (TOUCHMODE_MARGIN; any other touch mode: from anywhere) and drags or taps it closed. While it
 * moves, a shadow lies left of the content and the menu is darkened by the fade degree.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;
	/**
	 * Width of the left strip where a drag may open the menu in TOUCHMODE_MARGIN, in dp (48 dp =
	 * 144 px at density 3).
	 */
	private static final int MARGIN_DP = 48;
	private static final int ANIM_DURATION = 250;

	private final FrameLayout mBehind;
	private View mContent;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mFadeDegree;
	private float mBehindScrollScale;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private boolean mMenuShowing;
	/**
	 * Current content translation in px, from 0 (closed) to menuWidth() (open).
	 */
	private float mOffset;
	private ValueAnimator mAnimator;
	private final int mTouchSlop;
	private final int mMargin;
	private float mDownX;
	private float mDownY;
	private float mDownOffset;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
		mBehind = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	/** Only LEFT (the menu on the left) is supported */
	public void setMode(int mode) {
		if (mode != LEFT) {
			throw new IllegalArgumentException("Only LEFT is supported");
		}
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	/** How much of the content stays visible when the menu is open */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** How dark (0..1) the menu is while hidden, lightening as it opens */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** How far the menu moves along with the content (0 = it stays, 1 = it moves as much) */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	/**
	 * Puts the activity's content view above the menu and this in its place (SLIDING_CONTENT:
	 * the action bar, if any, stays put).
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("Only SLIDING_CONTENT is supported");
		}
		// The first child of android.R.id.content is the activity's own layout, so setContentView
		// must have run before this call.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Without a background the menu would show through the content as it slides.
		if (content.getBackground() == null) {
			content.setBackgroundColor(Color.WHITE);
		}
		mContent = content;
		// Added after mBehind, so the content draws on top of the menu.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu's layout behind the content */
	public void setMenu(int layoutRes) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, true);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		slideTo(true);
	}

	public void showContent() {
		slideTo(false);
	}

	public void toggle() {
		slideTo(!mMenuShowing);
	}

	private int menuWidth() {
		// Never negative, even when the offset is wider than the view; e.g. width 1080, offset 200
		// gives 880.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A layout change snaps the offset to the open or closed position, but not during a slide
		// or a drag.
		if (mAnimator == null && !mDragging) {
			setOffset(mMenuShowing ? menuWidth() : 0);
		}
	}

	private void slideTo(boolean open) {
		// The state changes at once, before the slide ends, so isMenuShowing() already reports the
		// target.
		mMenuShowing = open;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starts from the current offset, so an interrupted slide continues from where it is.
		mAnimator = ValueAnimator.ofFloat(mOffset, open ? menuWidth() : 0);
		mAnimator.setDuration(ANIM_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
				// Clears the reference at the end; onLayout snaps again only once it is null.
				if (animation.getAnimatedFraction() >= 1f) {
					mAnimator = null;
				}
			}
		});
		mAnimator.start();
	}

	private void setOffset(float offset) {
		mOffset = offset;
		if (mContent != null) {
			mContent.setTranslationX(offset);
		}
		// The menu sits at -menuWidth() * scale when closed and at 0 when open; e.g. width 880,
		// scale 0.25, offset 0 gives -220.
		mBehind.setTranslationX((offset - menuWidth()) * mBehindScrollScale);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = menuWidth();
		// Nothing to shade while closed or with no room for the menu; this also keeps width from
		// being 0 in the division below.
		if (mOffset <= 0 || width == 0) {
			return;
		}
		if (mFadeDegree > 0) {
			// Full fade degree when closed, none when fully open; e.g. degree 0.35, offset 440 of
			// 880 gives alpha 44.
			int alpha = (int) (255 * mFadeDegree * (1 - mOffset / width));
			canvas.save();
			// Darkens only the exposed strip of the menu, left of the content.
			canvas.clipRect(0, 0, mOffset, getHeight());
			canvas.drawColor(Color.argb(alpha, 0, 0, 0));
			canvas.restore();
		}
		if (mShadowDrawable != null && mShadowWidth > 0) {
			// The shadow ends exactly at the content's left edge.
			mShadowDrawable.setBounds((int) mOffset - mShadowWidth, 0, (int) mOffset, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/** Whether a drag may start from the last down: menu open, any-place touch mode, or inside the margin */
	private boolean canStartDrag() {
		// An open menu can always be dragged closed, from anywhere.
		return mMenuShowing || mTouchMode != TOUCHMODE_MARGIN || mDownX < mMargin;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Drags are measured from the offset at the down, so a drag during a slide follows the
			// finger.
			mDownOffset = mOffset;
			mDragging = false;
			// A touch on the visible part of the open content belongs to the menu (it closes).
			return mMenuShowing && mDownX >= mOffset;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Only a mostly horizontal move past the touch slop becomes a drag; vertical scrolls
			// stay with the children.
			if (canStartDrag() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
			}
			// Once true, the rest of the gesture goes to onTouchEvent.
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no view below took the touch: keep it if a drag may start here.
			mDownX = ev.getX();
			mDownOffset = mOffset;
			return canStartDrag();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Here only the slide distance is tested, not the direction.
			if (!mDragging && Math.abs(dx) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// The finger takes over from any running slide.
				if (mAnimator != null) {
					mAnimator.cancel();
					mAnimator = null;
				}
				// Kept within 0..menuWidth(); e.g. a start of 880 with dx +100 stays 880.
				setOffset(Math.max(0, Math.min(menuWidth(), mDownOffset + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// Snaps to the nearer side: past half the menu width (440 of 880) opens it.
				slideTo(mOffset > menuWidth() / 2f);
			} else if (mMenuShowing) {
				// A tap without a drag while the menu is open closes it.
				showContent();
			}
			return true;
		default:
			return true;
		}
	}
}
