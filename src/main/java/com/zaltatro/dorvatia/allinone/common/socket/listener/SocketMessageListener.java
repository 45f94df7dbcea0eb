package com.zaltatro.dorvatia.allinone.common.socket.listener;

/**
 * Receives the socket messages of the cmds it was registered for, on the main thread.
 */
public interface SocketMessageListener extends SocketMessageReceiver {
}
