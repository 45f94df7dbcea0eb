/*
 * Runs a BackgroundWork on a shared thread pool and then posts the outcome to the main thread.
 * There the callback gets onSuccess with the result, or onFail if the work threw. The owner's
 * liveness is checked on the main thread just before delivery, so an owner that goes away while
 * the work runs gets neither call.
 */
package com.zaltatro.dorvatia.shortvideo.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a work off the main thread and hands its result to the callback on the main thread, as
 * long as the owner's checker still reports it alive.
 */
public final class BackgroundTask {
    /**
     * A cached pool reuses idle threads and creates new ones when all are busy, so tasks never
     * queue behind one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BackgroundTask() {
    }

    public static <T> void execute(final LifecycleChecker checker, final BackgroundWork work, final TaskCallback<T> callback) {
        if (work == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                boolean failed = false;
                try {
                    result = work.doInBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                final Object value = result;
                final boolean fail = failed;
                MAIN.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        // A null checker counts as alive, so the result is always delivered.
                        if (callback == null || (checker != null && !checker.isAlive())) {
                            return;
                        }
                        if (fail) {
                            callback.onFail();
                            return;
                        }
                        // The cast is unchecked. A result of the wrong type fails only when the
                        // callback's typed onSuccess receives it.
                        callback.onSuccess((T) value);
                    }
                });
            }
        });
    }
}
