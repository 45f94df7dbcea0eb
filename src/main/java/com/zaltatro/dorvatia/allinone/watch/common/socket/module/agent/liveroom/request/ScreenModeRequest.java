/*
 * Sends the chosen screen mode as command 410001, carried only in the protobuf body; the JSON form
 * is an empty object.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.request;

import com.google.protobuf.nano.MessageNano;
import com.zaltatro.dorvatia.allinone.common.socket.common.request.BaseSocketRequest;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.ScreenModeProto;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.SocketConstants;

import org.json.JSONObject;

public class ScreenModeRequest extends BaseSocketRequest {
    @SocketConstants.Screen
    private int screen;

    public ScreenModeRequest(@SocketConstants.Screen int screen) {
        this.screen = screen;
    }

    @Override
    protected byte[] toProtoBytes() {
        ScreenModeProto.ScreenModeBody body = new ScreenModeProto.ScreenModeBody();
        body.screen = this.screen;
        body.cmd = 410001;
        // The cmd is written inside the serialised body as well as returned by getCmd.
        return MessageNano.toByteArray(body);
    }

    @Override
    protected JSONObject toJson() {
        return new JSONObject();
    }

    @Override
    protected int getCmd() {
        return 410001;
    }
}
