package com.zaltatro.dorvatia.mic;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The one background thread of the mic module; its looper runs the controller's delayed jobs
 * (config retries, SDK checks) off the main thread.
 */
public class FxMicLooper {
    private static volatile FxMicLooper sInstance;

    private final HandlerThread mThread;

    private FxMicLooper() {
        mThread = new HandlerThread("FxMicLooper");
        mThread.start();
    }

    public static FxMicLooper getInstance() {
        if (sInstance == null) {
            synchronized (FxMicLooper.class) {
                if (sInstance == null) {
                    sInstance = new FxMicLooper();
                }
            }
        }
        return sInstance;
    }

    public Looper getLooper() {
        return mThread.getLooper();
    }
}
