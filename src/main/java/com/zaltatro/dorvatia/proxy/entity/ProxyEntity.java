package com.zaltatro.dorvatia.proxy.entity;

/**
 * The proxy a request of one host goes through: host and port of the proxy server, and the
 * free-flow type it serves (1 Unicom, 2 Telecom).
 */
public class ProxyEntity {
    public String host;
    public int port;
    public int type;

    public ProxyEntity() {
    }

    public ProxyEntity(String host, int port, int type) {
        this.host = host;
        this.port = port;
        this.type = type;
    }
}
