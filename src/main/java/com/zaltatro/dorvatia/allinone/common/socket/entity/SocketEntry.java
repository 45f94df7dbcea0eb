package com.zaltatro.dorvatia.allinone.common.socket.entity;

/**
 * A received socket message as the SimpleSocketListener hands it on: its command and the payload
 * that the socket agent parsed from its JSON (null when the agent does not parse that command).
 */
public class SocketEntry {
    private final SocketMessage message;

    public SocketEntry(SocketMessage message) {
        this.message = message;
    }

    public int getCmd() {
        return message != null ? message.cmd : 0;
    }

    public Object getData() {
        return message != null ? message.payload : null;
    }

    public SocketMessage getMessage() {
        return message;
    }
}
