package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import org.json.JSONObject;

/**
 * A system line of the chat. Its content is plain text or a styled SpannableStringBuilder.
 */
public class MobileSystemMsg extends MobileSocketEntity {
    public CharSequence content;
    /** The kind of room the message was parsed for; null when not given. */
    public LiveRoomType roomType;

    /**
     * Builds the message for a command from the socket's JSON (its roomid and its content text)
     * or, when the data is no JSON object, from the text itself. Null when there is no data.
     */
    public static MobileSystemMsg parse(int cmd, String data, LiveRoomType roomType) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        MobileSystemMsg msg = new MobileSystemMsg();
        msg.cmd = cmd;
        msg.roomType = roomType;
        String text = data.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject obj = new JSONObject(text);
                msg.roomid = obj.optString("roomid", msg.roomid);
                // Only a text content is a line of the chat; an object content (a push's data) is none.
                Object content = obj.opt("content");
                msg.content = content instanceof String ? (String) content : null;
                return msg;
            } catch (Exception ignored) {
                // not JSON after all: the data is the text
            }
        }
        msg.content = data;
        return msg;
    }
}
