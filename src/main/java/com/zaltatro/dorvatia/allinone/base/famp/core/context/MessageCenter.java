package com.zaltatro.dorvatia.allinone.base.famp.core.context;

import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners of mini-program messages and hands every dispatched message to each of them,
 * in the order they registered. A listener is held once, however often it registers.
 */
public class MessageCenter {

    private final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public void register(MessageListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(MessageListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void dispatch(Message msg) {
        if (msg == null) {
            return;
        }
        for (MessageListener listener : listeners) {
            listener.onMessage(msg);
        }
    }
}
