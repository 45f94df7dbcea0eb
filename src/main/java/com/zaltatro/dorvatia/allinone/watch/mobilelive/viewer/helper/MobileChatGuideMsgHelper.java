/*
 * Builds a JSON string from a MobileChatGuideMsg, with a fixed cmd of 501, the room id and a
 * nested content object holding the notice type and nickname.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatGuideMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileChatGuideMsgHelper {
    private static String defaultText = "";


    public static String toJson(MobileChatGuideMsg entiry) {
        // A null message gives null, not an empty JSON object.
        if (entiry == null) {
            return null;
        }
        JSONObject obj = new JSONObject();

        try {
            obj.put("cmd", 501);
            obj.put("roomid", entiry.roomid);

            JSONObject content = new JSONObject();
            // Appending an empty string stores noticeType as a JSON string rather than a number.
            content.put("noticeType", entiry.content.noticeType + "");
            content.put("nickname", entiry.content.nickname);
            obj.putOpt("content", content);

        } catch (JSONException e) {
            // The exception is only logged, and any fields put before it are still serialized.
            e.printStackTrace();
        }

        return obj.toString();
    }


}
