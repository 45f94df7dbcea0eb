package com.zaltatro.dorvatia.allinone.common.socket;

/**
 * A socket server to connect to, with the time in ms that a connection to it may take.
 */
public class SocketServerInfo extends SocketHost {
    public int timeout;

    public SocketServerInfo(String host, int port) {
        super(host, port);
    }
}
