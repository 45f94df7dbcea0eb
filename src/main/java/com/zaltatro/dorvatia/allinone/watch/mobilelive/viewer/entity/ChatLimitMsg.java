package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The chat limit of a room (socket 342 for the room chat, 626 for the music chat): the lowest
 * rich level that may chat (-1 for no limit), the notice text shown with it, and whether the star
 * set it.
 */
public class ChatLimitMsg extends MobileSocketEntity {
    private int limit = -1;
    private String contentMsg = "";
    private boolean sendFromStar;

    /** Parses the socket json of cmd; null for an empty or unreadable message. */
    public static ChatLimitMsg parse(int cmd, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject content = root.optJSONObject("content");
            if (content == null) {
                return null;
            }
            ChatLimitMsg msg = new ChatLimitMsg();
            msg.cmd = cmd;
            msg.limit = content.optInt("limit", -1);
            msg.contentMsg = content.optString("msg");
            msg.sendFromStar = content.optInt("fromStar") == 1;
            return msg;
        } catch (Exception e) {
            return null;
        }
    }

    public int getLimit() {
        return limit;
    }

    public String getContentMsg() {
        return contentMsg;
    }

    public boolean isSendFromStar() {
        return sendFromStar;
    }
}
