package com.zaltatro.common.utils;

/**
 * Runs short jobs off the calling thread, on the shared BackgroundExecutor pool.
 */
public class ThreadHelper {

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            BackgroundExecutor.getInstance().execute(runnable);
        }
    }
}
