/*
 * Records the socket's latest state and the time its connection came up, and logs each call under
 * the ChangeVoiceSocket tag when debug logging is on. onConnected stamps the clock, onConnecting
 * and onDisconnected clear it, and dispatchState changes only the state, so the connected time
 * survives a republish.
 */
package com.zaltatro.yusheng.allinone.websocket.socket.state;

import com.zaltatro.common.utils.KgLog;
import com.zaltatro.yusheng.allinone.websocket.socket.SocketState;

/**
 * Follows the states of one socket: the last one published, and since when it has been
 * connected.
 */
public class StateHandler {
    private static final String TAG = "ChangeVoiceSocket";

    private SocketState currentState;
    private long connectedSince;

    public void onConnecting(SocketState state) {
        currentState = state;
        connectedSince = 0L;
        log("connecting", state);
    }

    public void onConnected(SocketState state) {
        currentState = state;
        connectedSince = System.currentTimeMillis();
        log("connected", state);
    }

    public void onDisconnected(SocketState state) {
        // Read before the reset below. It is 0 when the stamp was already cleared, as on a second
        // disconnect; a connection made at 10000 and dropped at 13500 logs 3500ms.
        long duration = connectedSince > 0 ? System.currentTimeMillis() - connectedSince : 0L;
        currentState = state;
        connectedSince = 0L;
        log("disconnected after " + duration + "ms", state);
    }

    /**
     * Publishes the state as it stands, without a change.
     */
    public void dispatchState(SocketState state) {
        currentState = state;
        log("dispatch", state);
    }

    public SocketState getCurrentState() {
        return currentState;
    }

    public long getConnectedSince() {
        return connectedSince;
    }

    /**
     * The check skips building the log string when debug logging is off.
     */
    private void log(String event, SocketState state) {
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag(TAG, "state " + event + ": " + state);
        }
    }
}
