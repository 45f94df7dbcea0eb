/*
 * Heartbeat request, command 202. Its JSON body holds only the command. Its protobuf body is an
 * empty byte array, which AppIdAware still wraps in a PbMessage envelope.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.request;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatRequest extends AppIdAware {
    @Override
    protected int getCmd() {
        return 202;
    }

    private JSONObject buildJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", 202);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected byte[] buildProtoBody() {
        return new byte[0];
    }

    @Override
    protected JSONObject buildJsonBody() {
        return buildJsonObject();
    }
}
