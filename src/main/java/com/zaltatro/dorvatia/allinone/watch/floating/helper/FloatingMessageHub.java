package com.zaltatro.dorvatia.allinone.watch.floating.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the floating window's messages (a Message and its what code) from the delegates that
 * send them to the registered callbacks, always on the main thread.
 */
public class FloatingMessageHub {

    /** Receives the messages sent through the hub. */
    public interface FloatingMessageCallback {
        void onMessage(Message msg);
    }

    private static volatile FloatingMessageHub instance;

    private final List<FloatingMessageCallback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FloatingMessageHub getInstance() {
        if (instance == null) {
            synchronized (FloatingMessageHub.class) {
                if (instance == null) {
                    instance = new FloatingMessageHub();
                }
            }
        }
        return instance;
    }

    /** Adds the callback once; registering it again changes nothing. */
    public void register(FloatingMessageCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    /**
     * Hands the message to every registered callback, on the main thread; from another thread it
     * is posted there first.
     */
    public void sendMessage(final Message msg) {
        if (msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(msg);
        } else {
            final Message copy = Message.obtain(msg);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(copy);
                }
            });
        }
    }

    private void dispatch(Message msg) {
        List<FloatingMessageCallback> targets;
        synchronized (callbacks) {
            targets = new ArrayList<>(callbacks);
        }
        for (FloatingMessageCallback callback : targets) {
            callback.onMessage(msg);
        }
    }

    /** Drops every callback and every message not yet delivered. */
    public void release() {
        synchronized (callbacks) {
            callbacks.clear();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }
}
