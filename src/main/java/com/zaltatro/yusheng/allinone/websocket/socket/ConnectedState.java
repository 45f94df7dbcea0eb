package com.zaltatro.yusheng.allinone.websocket.socket;

import org.json.JSONObject;

/**
 * Connected (code 4); result holds what the server answered on connect, if anything.
 */
public class ConnectedState extends AbstractSocketState {
    public final JSONObject result;

    public ConnectedState(JSONObject result) {
        this.result = result;
    }

    @Override
    public int getCode() {
        return 4;
    }
}
