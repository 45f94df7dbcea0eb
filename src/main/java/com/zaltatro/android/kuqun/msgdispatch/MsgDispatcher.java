/*
 * Lazily created singleton that routes incoming messages to its registered handlers, which is only
 * GroupMsgHandler here. dispatch runs on the caller's thread and calls handle on each handler
 * whose accept returns true. Handlers push their heavy work to the fixed pool exposed by
 * getExecutor. The constructor also starts a HandlerThread with a DispatchHandler that takes no
 * action for any message. release stops the thread and the pool and clears the instance, so the
 * next getInstance call builds a fresh dispatcher.
 */
package com.zaltatro.android.kuqun.msgdispatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.KgLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MsgDispatcher {

	private static volatile MsgDispatcher instance;
	private List<MsgHandler> handlers;
	private final ExecutorService executor;
	private final HandlerThread thread = new HandlerThread(this.getClass()
			.getSimpleName());
	private DispatchHandler handler;

	private MsgDispatcher() {
		thread.start();
		handler = new DispatchHandler(thread.getLooper(), this);
		handlers = new ArrayList<>();
		handlers.add(new GroupMsgHandler(this));

		// pool size: twice the processor count plus one, at least four
		int avaiableProcessors = Runtime.getRuntime().availableProcessors();
		// For example, 1 processor gives 3, which is raised to 4, and 4 processors give 9.
		int max = avaiableProcessors * 2 + 1;
		if (max <= 3) {
			max = 4;
		}
		if (KgLog.debugEnabled) {
			KgLog.logDebugWithTag("torahlog MsgDispatcher",
					"MsgDispatcher --- max:" + max);
		}

		executor = Executors.newFixedThreadPool(max);
	}

	public static synchronized MsgDispatcher getInstance() {
		if (instance == null) {
			instance = new MsgDispatcher();
		}
		return instance;
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.handler.removeCallbacksAndMessages(null);
			instance.thread.quit();
			// shutdownNow interrupts running handler tasks, and any later submit to this old
			// executor is rejected.
			instance.executor.shutdownNow();
			instance = null;
		}
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	public void dispatch(MsgEntity msgEntity) {
		for (MsgHandler handler : handlers) {
			if (handler.accept(msgEntity)) {
				handler.handle(msgEntity);
			}
		}
	}

	static class DispatchHandler extends Handler {

		private final WeakReference<MsgDispatcher> dispatcherRef;

		public DispatchHandler(Looper looper, MsgDispatcher dispatcher) {
			super(looper);
			this.dispatcherRef = new WeakReference<MsgDispatcher>(dispatcher);
		}

		@Override
		public void handleMessage(Message msg) {
			final MsgDispatcher dispatcher = dispatcherRef.get();
			if (dispatcher == null)
				return;

			switch (msg.what) {
			default:
				break;
			}
		}

	}

}
