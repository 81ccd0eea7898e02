package com.mobile.myeye.base;

/**
 * A BaseActivity that leaves the clicks of its layout alone: the screen registers the views it
 * wants to hear itself.
 */
public abstract class NoListenBaseActivity extends BaseActivity {

	@Override
	protected boolean isListenAll() {
		return false;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// The hook runs after super, so the activity and its fragments are resumed by then.
		onResumeFragments();
	}

	/** Runs once the activity and its fragments are resumed */
	protected void onResumeFragments() {
	}
}
