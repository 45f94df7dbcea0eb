package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom;

import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.ChatMsgProto.ChatMsgBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.TankGameProto.TankGameBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads the content of a room message that came as protobuf: the envelope (TankGameBody or
 * ChatMsgBody) carries it as JSON text when its contentType is 0, the same object a JSON message
 * has under "content".
 */
public class LiveRoomMessageParser {

    /**
     * The content of the decoded body of a message of this cmd as JSON; null for another body, a
     * protobuf content (contentType 1), an empty content or text that is no JSON object.
     */
    public JSONObject parse(int cmd, Object body) {
        int contentType;
        byte[] content;
        if (body instanceof TankGameBody) {
            contentType = ((TankGameBody) body).contentType;
            content = ((TankGameBody) body).content;
        } else if (body instanceof ChatMsgBody) {
            contentType = ((ChatMsgBody) body).contentType;
            content = ((ChatMsgBody) body).content;
        } else {
            return null;
        }
        if (contentType != 0 || content == null || content.length == 0) {
            return null;
        }
        try {
            return new JSONObject(new String(content, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }
}
