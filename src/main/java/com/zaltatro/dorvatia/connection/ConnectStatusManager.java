package com.zaltatro.dorvatia.connection;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The status of the live connection as its heartbeat sees it: whoever runs the heartbeat calls
 * {@link #notifyConnectStatus(boolean, long)} with whether a reply came and how long it took, and
 * the listeners hear it. A listener may remove itself while being called.
 */
public class ConnectStatusManager {

    public interface OnConnectStatusListener {
        /**
         * @param connected a heartbeat reply came
         * @param delay     ms from the heartbeat request to its reply (0 when not connected)
         */
        void onConnectStatus(boolean connected, long delay);
    }

    private static volatile ConnectStatusManager sInstance;

    private final CopyOnWriteArrayList<OnConnectStatusListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean connected;
    private volatile long lastDelay;

    public static ConnectStatusManager getInstance() {
        if (sInstance == null) {
            synchronized (ConnectStatusManager.class) {
                if (sInstance == null) {
                    sInstance = new ConnectStatusManager();
                }
            }
        }
        return sInstance;
    }

    public void addListener(OnConnectStatusListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(OnConnectStatusListener listener) {
        listeners.remove(listener);
    }

    /** Records the heartbeat's result and tells every listener. */
    public void notifyConnectStatus(boolean connected, long delay) {
        this.connected = connected;
        this.lastDelay = connected ? delay : 0L;
        for (OnConnectStatusListener listener : listeners) {
            listener.onConnectStatus(connected, this.lastDelay);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public long getLastDelay() {
        return lastDelay;
    }
}
