/*
 * Decodes the kill-dragon game's room socket commands. Every convertCmd handler passes its body to
 * the one private convert, so all commands decode the same way. The socket layer receives either
 * the enriched JSONObject or null.
 */
package com.zaltatro.dorvatia.allinone.watch.killdragon.socket;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.TankGameProto.TankGameBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.ExtraSocketHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * The kill-dragon game's room socket commands (400103 to 400111): each body's JSON content
 * (contentType 0) becomes a JSONObject with the envelope's cmd, roomId, time and sender added.
 * A body with another content type, or content that is not JSON, gives null.
 */
public class KillDragonSocketAgent implements ExtraSocketHandler {
    private static final String TAG = "KillDragonSocketAgent";

    @Override
    public Object convertCmd400103(TankGameBody body) {
        return convert(body);
    }

    @Override
    public Object convertCmd400104(TankGameBody body) {
        return convert(body);
    }

    @Override
    public Object convertCmd400105(TankGameBody body) {
        return convert(body);
    }

    @Override
    public Object convertCmd400106(TankGameBody body) {
        return convert(body);
    }

    @Override
    public Object convertCmd400107(TankGameBody body) {
        return convert(body);
    }

    @Override
    public Object convertCmd400109(TankGameBody body) {
        return convert(body);
    }

    @Override
    public Object convertCmd400110(TankGameBody body) {
        return convert(body);
    }

    @Override
    public Object convertCmd400111(TankGameBody body) {
        return convert(body);
    }

    private JSONObject convert(TankGameBody body) {
        // A missing body or content, or any contentType other than 0, returns null without
        // logging.
        if (body == null || body.content == null || body.contentType != 0) {
            return null;
        }
        try {
            // The content is decoded as UTF-8 and must hold a JSON object; a top-level array or
            // any other text throws JSONException.
            JSONObject msg = new JSONObject(new String(body.content, "utf-8"));
            // Envelope fields are added after parsing, so they replace any key of the same name in
            // the content.
            msg.put("cmd", body.cmd);
            msg.put("roomId", body.roomId);
            msg.put("time", body.time);
            msg.put("senderKugouId", body.senderKugouId);
            return msg;
        } catch (JSONException | UnsupportedEncodingException e) {
            // The failure is logged with its cmd and gives null, the same result the caller gets
            // for an unsupported content type.
            AppLog.warn(TAG, "cmd " + body.cmd, e);
            return null;
        }
    }
}
