/*
 * Holds, without setters, the server addresses, retry count and reconnect flag that are handed to
 * a connection together.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.address.SocketAddress;

import java.util.List;

public class SocketParams {
    /**
     * Null when connect received no HostPort list; stored as given, not copied.
     */
    private List<SocketAddress> servers;

    private int retryCount;

    private boolean reconnect;

    public SocketParams(List<SocketAddress> servers, int retryCount, boolean reconnect) {
        this.servers = servers;
        this.retryCount = retryCount;
        this.reconnect = reconnect;
    }

    public List<SocketAddress> getServers() {
        return servers;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isReconnect() {
        return reconnect;
    }
}
