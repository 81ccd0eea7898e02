package com.mobile.myeye.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs background work: repeated tasks on a shared scheduler, or one task after another on a
 * single thread.
 */
public class BaseThreadPool {
	private static BaseThreadPool s_instance;
	/**
	 * Two threads shared by every repeating task; slow tasks hold up the others.
	 */
	private ScheduledExecutorService mPool = Executors.newScheduledThreadPool(2);
	private ExecutorService mSinglePool = Executors.newSingleThreadExecutor();

	public static synchronized BaseThreadPool getInstance() {
		if (s_instance == null) {
			s_instance = new BaseThreadPool();
		}
		return s_instance;
	}

	/** Runs the task after delay seconds and then every period seconds */
	public void doTask(Runnable task, long delay, long period) {
		// If a run throws, later runs are cancelled; a run longer than period delays the next
		// instead of overlapping it.
		mPool.scheduleAtFixedRate(task, delay, period, TimeUnit.SECONDS);
	}

	/** Queues the task on the single thread, run at the given thread priority (1-10) */
	public void doTaskBySinglePool(final Runnable task, final int priority) {
		mSinglePool.execute(new Runnable() {
			@Override
			public void run() {
				// The thread keeps this priority until the next task sets its own.
				Thread.currentThread().setPriority(priority);
				task.run();
			}
		});
	}
}
