package com.zaltatro.dorvatia.modul.absdressup;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The worker thread on which a room's dress-up and DIY gift data is loaded and cached, off the
 * socket and UI threads. Work posted before start or after release is dropped.
 */
public class DressUpManager {

    private HandlerThread thread;
    private Handler handler;

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread("DressUpManager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public synchronized void post(Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.post(runnable);
        }
    }

    /** Drops the pending work and ends the thread. */
    public synchronized void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
    }
}
