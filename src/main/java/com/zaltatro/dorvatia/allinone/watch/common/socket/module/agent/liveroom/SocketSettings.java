package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom;

import java.util.ArrayList;
import java.util.List;

/**
 * How a room socket connects: the addresses the room's socket config handed out (tried in order),
 * the protocol type they speak, and whether this is a reconnect to a room already entered.
 */
public class SocketSettings {
    private final boolean reconnect;
    private final List<String> serverConfig;
    private final int connectConfig;

    public SocketSettings(boolean reconnect, List<String> addresses, int protocolType) {
        this.reconnect = reconnect;
        this.serverConfig = addresses != null ? new ArrayList<>(addresses) : new ArrayList<String>();
        this.connectConfig = protocolType;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    /** The socket addresses, in the order they are tried. */
    public List<String> getServerConfig() {
        return serverConfig;
    }

    /** The protocol type of the connection. */
    public int getConnectConfig() {
        return connectConfig;
    }
}
