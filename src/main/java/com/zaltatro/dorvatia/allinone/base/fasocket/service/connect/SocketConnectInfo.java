package com.zaltatro.dorvatia.allinone.base.fasocket.service.connect;

/**
 * The address a connect attempt went to and how that attempt stands.
 */
public class SocketConnectInfo {
    private final String host;
    private final int port;
    private final int connectState;

    public SocketConnectInfo(String host, int port, int connectState) {
        this.host = host;
        this.port = port;
        this.connectState = connectState;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getConnectState() {
        return connectState;
    }
}
