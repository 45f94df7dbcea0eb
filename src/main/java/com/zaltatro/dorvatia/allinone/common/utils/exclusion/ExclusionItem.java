package com.zaltatro.dorvatia.allinone.common.utils.exclusion;

import android.content.Context;

/**
 * An ExclusionTask that carries the data it shows (a gift to animate) and reports through its
 * own callback: onStart when its turn comes, onFinish when it is cancelled, isStarted while it
 * still runs. A locked item is kept by its owner when the owner would drop it.
 */
public class ExclusionItem extends ExclusionTask {

    public interface ExclusionCallback {
        void onStart(ExclusionItem task);

        void onFinish(ExclusionItem task);

        boolean isStarted(ExclusionItem task);
    }

    public boolean locked;
    private Object data;

    public ExclusionItem(Context context, final ExclusionCallback callback) {
        this(context, 0, callback);
    }

    public ExclusionItem(Context context, int priority, final ExclusionCallback callback) {
        super(context, priority, callback == null ? null : new Callback() {
            @Override
            public void onExecute(ExclusionTask task) {
                callback.onStart((ExclusionItem) task);
            }

            @Override
            public void onCancel(ExclusionTask task) {
                callback.onFinish((ExclusionItem) task);
            }

            @Override
            public boolean isExecuting(ExclusionTask task) {
                return callback.isStarted((ExclusionItem) task);
            }
        });
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** Queues the item in ExclusionManager (execute). */
    public void submit() {
        execute();
    }

    /** Stops the item: its callback hears onFinish, and it leaves the manager so the next may run. */
    public void cancel() {
        onCancel();
        finish();
    }
}
