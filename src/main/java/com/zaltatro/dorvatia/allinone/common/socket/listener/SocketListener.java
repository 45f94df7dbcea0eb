package com.zaltatro.dorvatia.allinone.common.socket.listener;

/**
 * Receives the socket messages of its cmds on the thread that handles them.
 */
public interface SocketListener extends SocketMessageReceiver {
}
