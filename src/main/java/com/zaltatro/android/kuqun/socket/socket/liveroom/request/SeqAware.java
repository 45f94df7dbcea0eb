/*
 * Base for enter-room requests. Both bodies start with only the offset, sent as text in each form.
 * RoomGidAware overrides buildProtoMessage and buildJsonObject to add the other fields.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.request;

import com.zaltatro.android.kuqun.socket.socket.proto.EnterRoomProto;

import org.json.JSONException;
import org.json.JSONObject;

public class SeqAware extends AppIdAware {
    private long offset;

    /**
     * Must be set before the first getBody call, because AppIdAware stores the built body and
     * never rebuilds it. For example, an offset of 0 is sent as "0".
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    protected EnterRoomProto.EnterRoomMessage buildProtoMessage() {
        EnterRoomProto.EnterRoomMessage message = new EnterRoomProto.EnterRoomMessage();
        message.offset = String.valueOf(offset);
        return message;
    }

    @Override
    protected byte[] buildProtoBody() {
        return EnterRoomProto.EnterRoomMessage.toByteArray(buildProtoMessage());
    }

    protected JSONObject buildJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("offset", "" + offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected JSONObject buildJsonBody() {
        return buildJsonObject();
    }

    @Override
    protected int getCmd() {
        return 201;
    }
}
