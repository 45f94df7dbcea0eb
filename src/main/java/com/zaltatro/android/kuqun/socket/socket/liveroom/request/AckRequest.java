/*
 * Builds the acknowledgement request, command 211, for a room message. It carries the room id,
 * offset, message id and rpt. AppIdAware chooses the protobuf or JSON body from protocolType and
 * frames it for sending.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.request;

import com.zaltatro.android.kuqun.socket.socket.proto.RoomProto;
import com.zaltatro.yusheng.allinone.YSFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class AckRequest extends AppIdAware {
    private long roomId;
    private long offset;
    private int rpt;
    private String msgId;

    public AckRequest(int roomId, long offset, String msgId, int rpt) {
        this.offset = offset;
        this.roomId = roomId;
        this.msgId = msgId;
        this.rpt = rpt;
    }

    @Override
    protected int getCmd() {
        return 211;
    }

    @Override
    protected byte[] buildProtoBody() {
        RoomProto.RoomMessage message = new RoomProto.RoomMessage();
        message.cmd = 211;
        message.kugouId = YSFacade.refresh();
        // The protobuf field is a string, so the offset goes as its decimal text: 1024 is sent as
        // "1024". The JSON body keeps it numeric.
        message.offset = String.valueOf(offset);
        message.roomId = (int) roomId;
        // A null msgId is sent as an empty string here. In the JSON body, putOpt skips a null
        // value, so the "msgId" key is left out.
        message.msgId = msgId == null ? "" : msgId;
        message.rpt = rpt;
        return RoomProto.RoomMessage.toByteArray(message);
    }

    @Override
    protected JSONObject buildJsonBody() {
        return buildJsonObject();
    }

    private JSONObject buildJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("cmd", 211);
            object.putOpt("kugouId", YSFacade.refresh());
            object.putOpt("offset", offset);
            object.putOpt("roomid", roomId);
            object.putOpt("msgId", msgId);
            object.putOpt("rpt", rpt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getMsgId() {
        return msgId;
    }
}
