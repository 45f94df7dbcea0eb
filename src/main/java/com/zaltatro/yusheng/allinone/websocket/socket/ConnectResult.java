package com.zaltatro.yusheng.allinone.websocket.socket;

import com.zaltatro.yusheng.allinone.websocket.java_websocket.client.WebSocketClient;

import org.json.JSONObject;

/**
 * The outcome of an open, handed to the receive handler as Message.obj; client tells which
 * connection it belongs to.
 */
public class ConnectResult {
    public JSONObject object;
    public long latency;
    public WebSocketClient client;

    public ConnectResult(JSONObject object, long latency, WebSocketClient client) {
        this.object = object;
        this.latency = latency;
        this.client = client;
    }
}
