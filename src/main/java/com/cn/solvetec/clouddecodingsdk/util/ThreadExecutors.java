/*
 * Gives a lazily created singleton that holds a main-thread poster, a background HandlerThread
 * poster, a cached pool, a five-thread scheduled pool and a single-thread executor. Callers get it
 * through getInstance and submit Runnables with executeCached for concurrent work or executeSingle
 * for work run one task at a time. The nested executors wrap Android Handlers, one bound to the
 * main Looper and one to its own started thread.
 */
package com.cn.solvetec.clouddecodingsdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import sdkinit.SdkInit;
import sdk.SdkMark;

@SdkMark(code=101)
public class ThreadExecutors {
	static {
		SdkInit.init();
	}

	private final Executor cachedPool;
	private final MainThreadExecutor mainThreadExecutor;
	private final ScheduledExecutorService scheduledPool;
	private final WorkerThreadExecutor workerExecutor;
	private final Executor singleExecutor;

	/**
	 * Creating the instance starts a HandlerThread right away, while the pools create their
	 * threads only as tasks arrive.
	 */
	private ThreadExecutors() {
		this(new MainThreadExecutor(), new WorkerThreadExecutor(), 
				Executors.newCachedThreadPool(),
				Executors.newScheduledThreadPool(5),
				Executors.newSingleThreadExecutor());
	}

	private ThreadExecutors(MainThreadExecutor mainThreadExecutor,
			WorkerThreadExecutor workerExecutor, Executor cachedPool,
			ScheduledExecutorService scheduledPool,
			ExecutorService singleExecutor) {
		this.mainThreadExecutor = mainThreadExecutor;
		this.workerExecutor = workerExecutor;
		this.cachedPool = cachedPool;
		this.scheduledPool = scheduledPool;
		this.singleExecutor = singleExecutor;
	}

	public static ThreadExecutors getInstance() {
		// The second check inside the class lock lets only one of several racing threads construct
		// the instance.
		if (instance == null) {
			synchronized (ThreadExecutors.class) {
				if (instance == null) {
					instance = new ThreadExecutors();
				}
			}
		}
		return instance;
	}
	public void executeCached(Runnable runnable){
		cachedPool.execute(runnable);
	}
	/**
	 * The single worker thread runs tasks one at a time, in the order they are submitted.
	 */
	public void executeSingle(Runnable runnable){
		singleExecutor.execute(runnable);
	}
	private static ThreadExecutors instance = null;

	@SdkMark(code=101)
	public static class MainThreadExecutor implements Executor {
		private Handler handler;

		private MainThreadExecutor() {
			// Binding to the main Looper makes posted runnables run on the UI thread in the order
			// they are posted.
			handler = new Handler(Looper.getMainLooper());

		}

		public void execute(Runnable runnable) {
			handler.post(runnable);
		}

	}

	@SdkMark(code=101)
	public static class WorkerThreadExecutor implements Executor {
		private Handler handler;
		private HandlerThread thread;

		public WorkerThreadExecutor() {
			// The thread is started before getLooper is called, and getLooper waits until the
			// thread's looper exists.
			thread = new HandlerThread("HanderThreadExecutor");
			thread.start();
			handler = new Handler(thread.getLooper());

		}

		public void execute(Runnable runnable) {
			handler.post(runnable);
		}

	}

}
