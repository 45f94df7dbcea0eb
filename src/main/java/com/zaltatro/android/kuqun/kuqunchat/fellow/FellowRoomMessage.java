/*
 * Chat message content carrying a fellow-room flag, a room id and an owner id. parseContent reads
 * them from a JSON string, and toJson writes them back under the same keys.
 */
package com.zaltatro.android.kuqun.kuqunchat.fellow;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBaseMsgContent;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FellowRoomMessage extends KuqunBaseMsgContent {

    private boolean fellowRoom;//是否是老乡房间
    private int roomId;//房间id
    private long ownerId;//房间主人id

    public FellowRoomMessage(String rawJson) {
        super(rawJson);
    }

    @Override
    public void parseContent(String content) {
        // Null or empty content leaves every field at its current value, which is 0 or false on a
        // fresh object.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Malformed JSON throws at the JSONObject constructor, before any field is assigned, so
        // the fields keep their previous values.
        try {
            JSONObject jsonObject = new JSONObject(content);
            // Missing keys fall back to 0 or false. toJson writes the same keys, including
            // the lowercase "roomid", so a round trip keeps the values.
            roomId = jsonObject.optInt("roomid", 0);
            ownerId = jsonObject.optLong("ownerId", 0);
            fellowRoom = jsonObject.optBoolean("isFellowRoom", false);
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
    }

    @Override
    public String toJson() {
        // Put failures are only printed, so toJson returns a JSON object string even if a put
        // fails.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("ownerId", ownerId);
            jsonObject.put("isFellowRoom", fellowRoom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public boolean isFellowRoom() {
        return fellowRoom;
    }
}
