package com.zaltatro.dorvatia.allinone.common.socket.listener;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;

/**
 * Anything that can be registered for socket messages: a SocketMessageListener (called on the main
 * thread) or a SocketListener (called on the socket's thread). Messages are delivered through
 * onSocketMessage; receivers handle them under whichever of the names below they override, each
 * name handing on to the next, and a receiver that overrides none logs the message as unhandled.
 */
public interface SocketMessageReceiver {
    default void onSocketMessage(SocketMessage message) {
        onMessage(message);
    }

    default void onMessage(SocketMessage message) {
        onReceiveMessage(message);
    }

    default void onReceiveMessage(SocketMessage message) {
        onMainThreadReceiveMessage(message);
    }

    default void onMainThreadReceiveMessage(SocketMessage message) {
        onSocketMessageReceived(message);
    }

    default void onSocketMessageReceived(SocketMessage message) {
        onSocketEvent(message);
    }

    default void onSocketEvent(SocketMessage message) {
        AppLog.logInfo("socket", getClass().getName() + " does not handle cmd " + (message != null ? message.cmd : 0));
    }
}
