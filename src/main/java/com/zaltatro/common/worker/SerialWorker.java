package com.zaltatro.common.worker;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A background thread that runs the posted tasks one after another, in posting order.
 */
public class SerialWorker {

    private final String name;
    private Handler handler;

    public SerialWorker(String name) {
        this.name = name;
    }

    private synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public void post(Runnable task) {
        handler().post(task);
    }
}
