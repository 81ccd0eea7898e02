/*
 * Counts down from a given number of seconds on one background thread, telling an
 * OnCountdownListener at the start, on each tick and at the end. onStartCountDown always stops any
 * running countdown first, then starts a fixed-rate one-second task and keeps the screen bright
 * with a wake lock. The Countdown task lowers the shared count on each tick and calls
 * onStopCountDown when it runs out, which shuts the executor down and releases the wake lock.
 * mLock guards the executor, task and wake-lock state that start and stop share.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.widget.Button;

import com.mobile.myeye.xinterface.OnCountdownListener;
import com.ui.base.APP;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CountDownView extends Button
{
	private ScheduledExecutorService mTimeService;
	private Countdown mCountdown;
	private int mCountTime;
	private OnCountdownListener mCountDownLs;
	private boolean mbStop;
	private byte[] mLock = new byte[1];

	private PowerManager.WakeLock wakeLock = null;

	public CountDownView(Context context)
	{
		super(context);
	}

	public CountDownView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CountDownView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void initCountTime(int time)
	{
		mCountTime = time;
	}

	public boolean onStartCountDown(int time)
	{
		// Stopping first fires onEnd for a countdown that was still running, before onBegin fires
		// for the new one.
		onStopCountDown();
		
		synchronized (mLock)
		{
			mbStop = false;
			mCountTime = time;
			mCountdown = new Countdown();
			mTimeService = Executors.newScheduledThreadPool(1);
			// The first tick comes one second after the start, so a start with 3 reports 2 and
			// then 1, and the third tick stops the countdown.
			mTimeService.scheduleAtFixedRate(mCountdown, 1000, 1000,
					TimeUnit.MILLISECONDS);
			// 屏幕常亮
			if (wakeLock == null && APP.CurActive() != null) {
				PowerManager pm = (PowerManager) APP.CurActive().getSystemService(
						Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "MyActivity");
				wakeLock.acquire();
			}
			if (mCountDownLs != null)
				mCountDownLs.onBegin();
		}

		return true;
	}

	public boolean onStopCountDown()
	{
		synchronized (mLock)
		{
			// onEnd fires only when a countdown was actually running, so repeated stops report the
			// end once.
			if (mCountdown != null && mTimeService != null)
			{
				mTimeService.shutdown();
				mTimeService = null;
				mCountdown = null;

				mbStop = true;
				if (mCountDownLs != null)
					mCountDownLs.onEnd();
			}
			// 放开亮屏
			if (wakeLock != null && APP.CurActive() != null) {
				wakeLock.release();
				wakeLock = null;
			}
		}
		return true;
	}

	class Countdown implements Runnable
	{

		/**
		 * Runs on the executor's thread, so the listener's onCountdown and the tick-triggered
		 * onEnd arrive off the UI thread.
		 */
		public void run()
		{
			mCountTime--;
			// The count is checked after it is lowered, so reaching 0 stops the countdown instead
			// of reporting 0. With no listener set, the first tick stops it.
			if (mCountTime > 0 && mCountDownLs != null)
			{
				mCountDownLs.onCountdown(mCountTime);
			}
			else
			{
				onStopCountDown();
			}
		}
	}

	public void setXMCountDownListener(OnCountdownListener ls)
	{
		mCountDownLs = ls;
	}

}
