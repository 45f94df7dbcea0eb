package com.zaltatro.android.app.msgchat.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the shown text of a chat message body: the JSON "alert" field that text messages carry.
 * An empty body gives empty text; a body that is not JSON throws JSONException.
 */
public class MsgContentParser {

    private String text = "";
    private int msgType = -1;

    public MsgContentParser(String message) throws JSONException {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        JSONObject json = new JSONObject(message);
        msgType = json.optInt("msgtype", -1);
        text = json.optString("alert", "");
    }

    public String getText() {
        return text;
    }

    public int getMsgType() {
        return msgType;
    }
}
