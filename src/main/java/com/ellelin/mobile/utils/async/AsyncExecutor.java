package com.ellelin.mobile.utils.async;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p/>
 * Class for people to be able to execute {@link AsyncTask}
 * without handling creation of the threads themselves
 *
 */
public final class AsyncExecutor {

	public static final AsyncExecutor INSTANCE = new AsyncExecutor();

	private static final String SHORT_TASK_THREAD_PREFIX = "AsyncExec_ST_";

	private static final String LONG_TASK_THREAD_PREFIX = "AsyncExec_LT_";

	private final ThreadPoolExecutor shortTaskExecutor;

	private final ThreadPoolExecutor longTaskExecutor;

	/**
	 * The class that a task is according to expected execution time/treatment
	 */
	public enum TaskClass {
		/**
		 * Short tasks, which should finish quickly
		 */
		SHORT,

		/**
		 * Longer tasks or background tasks
		 */
		LONG
	}

	private static class AsyncExecutorThreadFactory implements ThreadFactory {

		private final AtomicInteger threadIndex = new AtomicInteger(0);

		private final String threadNamePrefix;

		public AsyncExecutorThreadFactory(String threadNamePrefix) {
			this.threadNamePrefix = threadNamePrefix;
		}

		@Override
		public Thread newThread(Runnable r) {
			// Names count up from 1 for each pool, for example AsyncExec_ST_1.
			return new Thread(r, threadNamePrefix + threadIndex.incrementAndGet());
		}
	}

	private AsyncExecutor() {
		// One pool size is shared by both pools; for example, 4 processors give 2 * 4 + 1 = 9
		// threads in each pool.
		int threadCount = 2 * Runtime.getRuntime().availableProcessors() + 1;

		// Core and max sizes are equal and the deque is unbounded, so the pool never grows past
		// threadCount and extra tasks wait in the queue.
		shortTaskExecutor = new ThreadPoolExecutor(threadCount, threadCount, 10L,
				TimeUnit.SECONDS, new LinkedBlockingDeque<>(),
				new AsyncExecutorThreadFactory(SHORT_TASK_THREAD_PREFIX));
		// Idle short-task threads exit after 10 seconds, so an idle pool shrinks to zero threads.
		shortTaskExecutor.allowCoreThreadTimeOut(true);

		// Idle long-task threads exit after 1 second.
		longTaskExecutor = new ThreadPoolExecutor(threadCount, threadCount, 1L, TimeUnit.SECONDS,
				new LinkedBlockingDeque<>(), new AsyncExecutorThreadFactory(LONG_TASK_THREAD_PREFIX));
		longTaskExecutor.allowCoreThreadTimeOut(true);
	}

	/**
	 * Executes a task that takes a short amount of time to finish
	 */
	public <T> AsyncResult<T> submit(AsyncTask<T> task) {
		return submit(task, TaskClass.SHORT);
	}

	/**
	 * Submits a task to be executed on the executor
	 * <p>
	 * It will be put on one of two threads classes (Short and Long) which are serviced by thread
	 * pools corresponding to their length
	 *
	 * @param task      Task to be performed asynchronously
	 * @param taskClass classification of the task to be submitted. This is used to help ensure
	 *                  that
	 *                  short tasks finish fast
	 * @return an object that allows to wait for the result
	 */
	public <T> AsyncResult<T> submit(AsyncTask<T> task, TaskClass taskClass) {
		ThreadPoolExecutor executor = taskClass == TaskClass.SHORT
				? shortTaskExecutor
				: longTaskExecutor;

		// Fails early with a clear message instead of relying on the executor's rejection.
		if (executor.isShutdown()) {
			throw new IllegalStateException("Cannot run tasks on an executor that has been shutdown");
		}

		// Any exception thrown by the task is held in the returned Future, not thrown here.
		return new AsyncResult<>(executor.submit(task::call));
	}

	/**
	 * Shuts down the executor and waits for all tasks to be completed
	 */
	public void shutdown() {
		// Both pools stop taking tasks before either one is awaited.
		shortTaskExecutor.shutdown();
		longTaskExecutor.shutdown();
		try {
			// Long.MAX_VALUE seconds makes this wait effectively unbounded; an interrupt ends it
			// and skips waiting on the long pool.
			shortTaskExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
			longTaskExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException("Couldn't shutdown loading thread", e);
		}
	}
}
