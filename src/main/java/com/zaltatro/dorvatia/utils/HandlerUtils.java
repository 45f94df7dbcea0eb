package com.zaltatro.dorvatia.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread through one shared main-looper Handler.
 */
public final class HandlerUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private HandlerUtils() {
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Queues the task on the main thread, even when called from it. */
    public static void post(Runnable task) {
        if (task != null) {
            MAIN_HANDLER.post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            MAIN_HANDLER.postDelayed(task, delayMillis);
        }
    }

    /** Runs the task at once when already on the main thread, otherwise queues it there. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (isMainThread()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }

    public static void postToMainThread(Runnable task) {
        runOnUiThread(task);
    }

    /** Drops the task if it is still waiting; a null task is ignored. */
    public static void removeCallbacks(Runnable task) {
        if (task != null) {
            MAIN_HANDLER.removeCallbacks(task);
        }
    }
}
