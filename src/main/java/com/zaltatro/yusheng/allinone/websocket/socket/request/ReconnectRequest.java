package com.zaltatro.yusheng.allinone.websocket.socket.request;

/**
 * A request to connect again (message 5 of the socket). reason 1 is a network change; forced
 * requests reconnect even when the socket is connected.
 */
public class ReconnectRequest {
    public final int reason;
    public final boolean forced;

    public ReconnectRequest(int reason, boolean forced) {
        this.reason = reason;
        this.forced = forced;
    }
}
