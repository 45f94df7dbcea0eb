/*
 * Sends command 202 with a JSON body holding only that cmd and an empty protobuf body.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.request;

import com.zaltatro.dorvatia.allinone.common.socket.common.request.BaseSocketRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PingRequest extends BaseSocketRequest {
    private JSONObject buildPingJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("cmd", 202);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    @Override
    protected JSONObject toJson() {
        return buildPingJson();
    }

    @Override
    protected byte[] toProtoBytes() {
        // Zero-length array, so the protobuf form has no body bytes.
        return new byte[0];
    }

    @Override
    protected int getCmd() {
        return 202;
    }
}
