package com.zaltatro.dorvatia.allinone.base.fasocket.service.address;

/**
 * One server a socket channel may connect to: host and port, the connect timeout, the tag the
 * scheduler gave it, the protocol (connect) type to speak on it and what the previous attempt
 * reported on failure.
 */
public class SocketAddress {
    private final String host;
    private final int port;
    private final int timeout;
    private final String tag;
    private String fallbackInfo;
    private int connectType;

    public SocketAddress(String host, int port, int timeout, String tag) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.tag = tag;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTag() {
        return tag;
    }

    public String getFallbackInfo() {
        return fallbackInfo;
    }

    public void setFallbackInfo(String fallbackInfo) {
        this.fallbackInfo = fallbackInfo;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    /** The protocol spoken on this address: its connect type. */
    public int getProtocolType() {
        return connectType;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
