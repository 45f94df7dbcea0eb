package com.zaltatro.yusheng.allinone.websocket.java_websocket.client;

import java.net.URI;

/**
 * The WebSocket client of the served library, carrying the id of the connection it was built for,
 * so that callbacks of an older connection can be told apart from those of the current one.
 */
public abstract class WebSocketClient extends org.java_websocket.client.WebSocketClient {

    private int clientId;

    public WebSocketClient(URI serverUri) {
        super(serverUri);
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getClientId() {
        return clientId;
    }
}
