package com.zaltatro.dorvatia.allinone.base.famp.core.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: callbacks that plugins and the mini-program runtime raise on their
 * own threads are handed to the UI this way, in the order they were posted.
 */
public class ThreadDispatcher {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        if (runnable != null) {
            MAIN.post(runnable);
        }
    }
}
