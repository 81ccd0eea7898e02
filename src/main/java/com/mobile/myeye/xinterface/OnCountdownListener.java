package com.mobile.myeye.xinterface;

/** Countdown events; they arrive on the countdown's worker thread. */
public interface OnCountdownListener {
	/**
	 * Any view work done in these callbacks must be posted to the main thread.
	 */
	void onBegin();

	/** @param remaining seconds left */
	void onCountdown(int remaining);

	void onEnd();
}
