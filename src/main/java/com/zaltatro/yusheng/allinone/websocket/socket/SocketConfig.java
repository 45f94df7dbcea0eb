package com.zaltatro.yusheng.allinone.websocket.socket;

/**
 * What a socket connects with: its type, reported to the listener with each connection change,
 * and the address it builds.
 */
public abstract class SocketConfig {
    public int type;

    public SocketConfig(int type) {
        this.type = type;
    }

    /**
     * @return the address to connect to, or "" when the config holds none
     */
    public abstract String getUrl();
}
