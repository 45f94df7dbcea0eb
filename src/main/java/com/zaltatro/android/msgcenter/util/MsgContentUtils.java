package com.zaltatro.android.msgcenter.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the parts of a chat message body (the JSON kept in MsgEntity.message).
 */
public class MsgContentUtils {

    private static JSONObject parse(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            return new JSONObject(message);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The text of the message ("content"); "" when the body is no JSON object or has none. */
    public static String extractText(String message) {
        JSONObject json = parse(message);
        return json == null ? "" : json.optString("content");
    }

    /** The message type ("msgtype"); 0 when the body is no JSON object or has none. */
    public static int extractType(String message) {
        JSONObject json = parse(message);
        return json == null ? 0 : json.optInt("msgtype");
    }
}
