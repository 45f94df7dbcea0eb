package com.zaltatro.dorvatia.allinone.base.fasocket.service.connect;

/**
 * Callbacks of a connect attempt.
 */
public interface SocketConnectCallback {

    /** Called once the socket is open. */
    interface OnConnectedListener {
        void onConnected();
    }
}
