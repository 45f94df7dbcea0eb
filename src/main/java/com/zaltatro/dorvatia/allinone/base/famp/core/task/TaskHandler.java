package com.zaltatro.dorvatia.allinone.base.famp.core.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread after a delay; a posted task can be taken back.
 */
public class TaskHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        HANDLER.removeCallbacks(task);
    }
}
