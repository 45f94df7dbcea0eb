package com.zaltatro.dorvatia.common.base;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Default handler of the mini-program process: logs the crash and hands it to the handler that
 * was installed before it (the crash reporter); without one, the process ends itself.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashExceptionHandler";

    private final Thread.UncaughtExceptionHandler previous;

    public CrashExceptionHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        previous = current instanceof CrashExceptionHandler ? ((CrashExceptionHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppLog.debug(TAG, "uncaughtException in " + (thread != null ? thread.getName() : "?") + ": "
                + Log.getStackTraceString(ex));
        if (previous != null) {
            previous.uncaughtException(thread, ex);
            return;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
