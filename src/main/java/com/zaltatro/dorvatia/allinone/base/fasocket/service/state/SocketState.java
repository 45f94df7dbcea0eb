package com.zaltatro.dorvatia.allinone.base.fasocket.service.state;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.connect.SocketConnectInfo;

/**
 * A snapshot of a connection: its state and the connect attempt it is on (null before any).
 */
public class SocketState {
    private final int state;
    private final SocketConnectInfo connectInfo;

    public SocketState(int state, SocketConnectInfo connectInfo) {
        this.state = state;
        this.connectInfo = connectInfo;
    }

    public int getState() {
        return state;
    }

    public SocketConnectInfo getConnectInfo() {
        return connectInfo;
    }
}
