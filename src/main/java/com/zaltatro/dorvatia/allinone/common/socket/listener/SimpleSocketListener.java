package com.zaltatro.dorvatia.allinone.common.socket.listener;

import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketEntry;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;

/**
 * A SocketListener that takes each message as a SocketEntry (command and parsed payload).
 */
public abstract class SimpleSocketListener implements SocketListener {

    @Override
    public void onSocketMessage(SocketMessage message) {
        onReceive(new SocketEntry(message));
    }

    public abstract void onReceive(SocketEntry entry);
}
