package com.zaltatro.dorvatia.allinone.watch.liveroominone.enter;

import android.os.Handler;
import android.os.Looper;

/**
 * One step of entering a room. process() returns true when the step is done at once; otherwise the
 * step ends later through complete() (at most once), or is cancelled by the enter logic.
 */
public abstract class BaseRoomProcessor {

	public interface OnCompleteListener {
		void onComplete(BaseRoomProcessor processor);
	}

	protected final EnterLogic enterLogic;
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private volatile boolean completed;
	private OnCompleteListener listener;

	public BaseRoomProcessor(EnterLogic enterLogic) {
		this.enterLogic = enterLogic;
	}

	protected abstract boolean process();

	public final void run(OnCompleteListener listener) {
		this.listener = listener;
		cancelled = false;
		completed = false;
		if (process()) {
			complete();
		}
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isCompleted() {
		return completed;
	}

	protected void complete() {
		if (completed) {
			return;
		}
		completed = true;
		if (listener != null) {
			listener.onComplete(this);
		}
	}
}
