/*
 * Slides a set of registered views off their chosen screen edge and back, and hides them
 * automatically HIDE_DELAY ms after the last toggle. Each view's direction is kept in its tag by
 * addAutoHideView, and hideOrShow builds one ObjectAnimator per view through createHideAnim and
 * runs them together. hasHide is the shared shown/hidden state: the animator listeners update it,
 * and the Handler message hides everything when the delay expires.
 */
package com.mobile.myeye.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AutoHideAnimManager {

	public static final int LEFT = 0, RIGHT = 1, TOP = 2, BOTTOM = 3;
	public static final int DEFAULT_DURATION = 150;
	public static final int HIDE_DELAY = 3000;
	private Set<View> autoHideViews = new HashSet<View>();
	private Activity activity;
	private boolean canAutoHide = true;
	private boolean hasHide = false;
	public boolean isFullScreen;
	
	/**
	 * Any message hides all views; setCanAutoHide and toggle clear earlier messages before posting
	 * message 1 with HIDE_DELAY, so only the latest timer fires.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideOrShow(true);
		}
	};

	public AutoHideAnimManager(Activity activity) {
		this.activity = activity;
	}

	public void addAutoHideView(View v, int direction) {
		// hideOrShow reads this tag back as the direction, so the view's tag must not be replaced
		// afterwards.
		v.setTag(direction);
		autoHideViews.add(v);
	}

	public void setCanAutoHide(boolean canAutoHide) {
		this.canAutoHide = canAutoHide;

		if (!canAutoHide) {
			handler.removeCallbacksAndMessages(null);
		} else {
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(1, HIDE_DELAY);
		}
	}

	public void reset() {
		for (View v : autoHideViews) {
			v.clearAnimation();
			v.setTranslationX(0);
			v.setTranslationY(0);
		}
	}

	public void toggle(boolean hide) {
		hideOrShow(hide);
		if (canAutoHide) {
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(1, HIDE_DELAY);
		}
	}

	public void toggle() {
		hideOrShow(!hasHide);
		if (canAutoHide) {
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(1, HIDE_DELAY);
		}
	}

	public void hideOrShow(boolean isHide) {
		hideOrShow(isHide, DEFAULT_DURATION);
	}

	public void hideOrShow(boolean isHide, long duration) {
		// A zero or negative duration skips animation and only switches visibility, leaving
		// translations untouched.
		if (duration <= 0) {
			for (View v : autoHideViews) {
				v.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
			}
			hasHide = isHide;
		} else {
			AnimatorSet animSet = new AnimatorSet();
			List<Animator> anims = new ArrayList<Animator>();
			for (View v : autoHideViews) {
				int direction = (Integer) v.getTag();
				ObjectAnimator anim = createHideAnim(v, direction, isHide,
						duration);
				if (anim != null)
					anims.add(anim);
			}

			// A single animator starts on its own; two or more are joined with play().with() so
			// they run at the same time.
			if (anims.size() == 1) {
				anims.get(0).start();
			} else if (anims.size() > 1) {
				AnimatorSet.Builder builder = animSet.play(anims.get(0));
				for (int i = 1; i < anims.size(); i++) {
					builder = builder.with(anims.get(i));
				}
				animSet.start();
			}
		}
	}

	private ObjectAnimator createHideAnim(final View v, int direction,
			boolean isHide, long duration) {
		// Returns null when already in the requested state, so repeated hides or shows do nothing;
		// hasHide changes only from the listeners below.
		if(isHide && hasHide || !isHide && !hasHide)
			return null;

		ObjectAnimator anim = null;
		v.clearAnimation();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		float offset = 0;
		boolean isVertical = false;
		switch (direction) {
		case LEFT:
			// Each offset moves the view fully past its edge: x = 20 and width = 100 give -120 for
			// LEFT, and RIGHT on a 1080-pixel-wide screen with x = 900 gives 180.
			offset = -(location[0] + v.getWidth());
			break;
		case RIGHT:
			offset = dm.widthPixels - location[0];
			break;
		case TOP:
			isVertical = true;
			offset = -(location[1] + v.getHeight());
			break;
		case BOTTOM:
			isVertical = true;
			offset = dm.heightPixels - location[1];
			break;
		default:
			return anim;
		}
		
		//isVertical:true 代表竖直方向动画	isHide：true 代表隐藏动画
	 
		if(isVertical){
			// With one value the animator runs from the current translation to the target: the
			// offset when hiding, 0 when showing.
			anim = ObjectAnimator.ofFloat(v, "translationY", new float[]{isHide ? offset : 0});
		}else{
			anim = ObjectAnimator.ofFloat(v, "translationX", new float[]{isHide ? offset : 0});
		}
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(duration);

		if (isHide) {
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The view is only made invisible in full screen; hasHide follows the
					// translation either way, so the next show request moves it back.
					if (isFullScreen) {
						v.setVisibility(View.INVISIBLE);
					}
					hasHide = true;
				}
			});
		} else {
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (isFullScreen){
						v.setVisibility(View.VISIBLE);
					}
					hasHide = false;
				}
			});
		}
		return anim;
	}
}
