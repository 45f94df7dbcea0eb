package com.zaltatro.dorvatia.allinone.common.utils.exclusion;

import android.content.Context;

/**
 * One exclusive piece of UI (a popup, a page) that waits its turn in ExclusionManager: only one
 * task runs at a time, higher priority first, in order of arrival within a priority. When its
 * turn comes the callback's onExecute runs; the task counts as running until it is removed from
 * the manager or its callback reports isExecuting false. A task without a callback simply takes
 * the turn until it is removed.
 */
public class ExclusionTask {

    public interface Callback {
        void onExecute(ExclusionTask task);

        void onCancel(ExclusionTask task);

        boolean isExecuting(ExclusionTask task);
    }

    private final Context context;
    private final int priority;
    private final Callback callback;
    boolean running;

    public ExclusionTask(Context context, int priority, Callback callback) {
        this.context = context;
        this.priority = priority;
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isRunning() {
        return running;
    }

    /** Queues this task in ExclusionManager; it runs when nothing else does. */
    public void execute() {
        ExclusionManager.getInstance().add(this);
    }

    /** Takes this task out of ExclusionManager and lets the next one run. */
    public void finish() {
        ExclusionManager.getInstance().remove(this);
    }

    void onStart() {
        running = true;
        if (callback != null) {
            callback.onExecute(this);
        }
    }

    void onCancel() {
        running = false;
        if (callback != null) {
            callback.onCancel(this);
        }
    }

    boolean isStillRunning() {
        if (!running) {
            return false;
        }
        return callback == null || callback.isExecuting(this);
    }
}
