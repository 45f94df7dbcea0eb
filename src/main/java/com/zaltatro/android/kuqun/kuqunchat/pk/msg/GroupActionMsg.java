/*
 * Builds the JSON payload for command 6, carrying the given user id as memberid alongside the
 * group id.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.msg;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupActionMsg extends PkMessage {

    public static JSONObject toJson(long userId, int groupId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("cmd", 6);
        json.put("memberid", userId);
        json.put("groupid", groupId);

        return json;
    }
}
