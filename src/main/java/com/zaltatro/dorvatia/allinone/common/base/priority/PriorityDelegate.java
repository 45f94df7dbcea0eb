/*
 * Base for prioritized tasks: execute runs prepare and reports completion to the listener at once
 * only if shouldNotifyComplete returns true; otherwise the subclass calls notifyComplete later
 * itself.
 */
package com.zaltatro.dorvatia.allinone.common.base.priority;

public abstract class PriorityDelegate implements PriorityScheduler.PriorityTask {

    protected PriorityScheduler.Listener listener;

    @Override
    public void setListener(PriorityScheduler.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        prepare();
        if (shouldNotifyComplete()) {
            notifyComplete();
        }
    }

    protected void notifyComplete() {
        // Read into a local so the null check and the call use the same listener.
        PriorityScheduler.Listener listener = this.listener;
        if (listener != null) {
            listener.onComplete();
        }
    }

    public abstract int getPriority();

    public abstract void prepare();

    public abstract boolean shouldNotifyComplete();
}
