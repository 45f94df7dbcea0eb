package com.zaltatro.common.msgcenter.util;

import android.text.TextUtils;

import com.zaltatro.common.utils.KgLog;

import org.json.JSONObject;

/**
 * Reads the local id that a message sent from this device carries in its body under "fakeid".
 */
public class MsgIdParser {

    /**
     * Returns the "fakeid" of the JSON message body, or -1 when the body is empty, is no JSON or
     * has no such id.
     */
    public static long parseFakeMsgId(String message) {
        if (TextUtils.isEmpty(message)) {
            return -1;
        }
        try {
            JSONObject json = new JSONObject(message);
            String fakeId = json.optString("fakeid");
            if (!TextUtils.isEmpty(fakeId)) {
                return Long.parseLong(fakeId);
            }
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return -1;
    }
}
