/*
 * Holds one process-wide gift state and gift identity behind a lazily created singleton. Changing
 * the identity tells each registered listener the old and new values, on the calling thread, and
 * only when the value really changes.
 */
package com.zaltatro.dorvatia.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide holder of the viewer's gift state and gift identity (10 marks a light gift user,
 * 100 and more a heavy one). Listeners hear of every change of the identity.
 */
public class EventManager {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile EventManager sInstance;

    /**
     * Copy-on-write lets setIdentity iterate while a listener adds or removes listeners inside its
     * callback.
     */
    private final CopyOnWriteArrayList<GiftChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int state;
    private volatile int identity;

    public interface GiftChangeListener {
        void onGiftIdentityChanged(int oldIdentity, int newIdentity);
    }

    public static EventManager getInstance() {
        if (sInstance == null) {
            synchronized (EventManager.class) {
                if (sInstance == null) {
                    sInstance = new EventManager();
                }
            }
        }
        return sInstance;
    }

    private EventManager() {
    }

    public void addListener(GiftChangeListener listener) {
        // The contains check stops a listener from being registered twice and then notified twice
        // per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GiftChangeListener listener) {
        listeners.remove(listener);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        int old = this.identity;
        this.identity = identity;
        // Setting 10 twice notifies once; the second call sees old equal to new.
        if (old != identity) {
            for (GiftChangeListener listener : listeners) {
                listener.onGiftIdentityChanged(old, identity);
            }
        }
    }
}
