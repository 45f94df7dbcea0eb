package com.zaltatro.common.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A named background thread that delivers int-coded messages to {@link #onMessage}, one at a
 * time; a message can be scheduled with a delay and cancelled while it is still pending.
 */
public abstract class MessageHandler {

    private final String name;
    private Handler handler;

    public MessageHandler(String name) {
        this.name = name;
    }

    private synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onMessage(new TimerMessage(msg.what, msg.obj));
                }
            };
        }
        return handler;
    }

    /** Runs on this handler's thread. */
    public abstract void onMessage(TimerMessage msg);

    /** Delivers message what after delayMs milliseconds. */
    public void schedule(int what, long delayMs) {
        handler().sendEmptyMessageDelayed(what, Math.max(0L, delayMs));
    }

    /** Delivers message what with obj as soon as possible. */
    public void send(int what, Object obj) {
        Handler h = handler();
        h.sendMessage(h.obtainMessage(what, obj));
    }

    /** Drops the pending messages what. */
    public void cancel(int what) {
        handler().removeMessages(what);
    }
}
