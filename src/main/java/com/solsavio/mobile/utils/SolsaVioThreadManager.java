package com.solsavio.mobile.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's background pool for network and file work. A task never waits behind another one: a
 * new thread is started when all are busy, and idle threads beyond the core ones end after 30 s.
 */
public class SolsaVioThreadManager {

	/**
	 * SynchronousQueue holds no tasks. Once 64 tasks are running, execute throws
	 * RejectedExecutionException instead of queueing.
	 */
	private static final int CORE_POOL_SIZE = 4;
	private static final int MAXIMUM_POOL_SIZE = 64;
	private static final int KEEP_ALIVE_SECONDS = 30;

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "SolsaVio #" + mCount.getAndIncrement());
			// Daemon threads never keep the process alive. They are named "SolsaVio #1", "#2", and
			// so on.
			thread.setDaemon(true);
			return thread;
		}
	};

	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
			TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), sThreadFactory);
}
