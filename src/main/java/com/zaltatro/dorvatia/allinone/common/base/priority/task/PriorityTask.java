package com.zaltatro.dorvatia.allinone.common.base.priority.task;

import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.common.base.priority.PriorityScheduler;

/**
 * A task of a live room that a PriorityScheduler runs in turn: it belongs to the room of its
 * provider, says whether it runs alone (exclusive), holds back the tasks after it until it
 * completes (blocking) or stays for the next run (persistent), and what type it is. execute runs
 * the task; a non-blocking task reports completion at once, a blocking one by notifyComplete.
 * onCancel is called when the task is dropped before or while it runs.
 */
public abstract class PriorityTask implements PriorityScheduler.PriorityTask {
    protected final LiveRoomContextWrapper provider;
    private PriorityScheduler.Listener listener;
    private boolean cancelled;

    public PriorityTask(LiveRoomContextWrapper provider) {
        this.provider = provider;
    }

    public abstract boolean isExclusive();

    public abstract boolean isBlocking();

    public abstract boolean isPersistent();

    public abstract int getTaskType();

    public abstract void onCancel();

    @Override
    public void setListener(PriorityScheduler.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        cancelled = false;
        if (!isBlocking()) {
            notifyComplete();
        }
    }

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            onCancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected void notifyComplete() {
        PriorityScheduler.Listener current = listener;
        if (current != null) {
            current.onComplete();
        }
    }
}
