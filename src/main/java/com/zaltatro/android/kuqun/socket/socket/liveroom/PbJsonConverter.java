/*
 * Turns a message bean into a JSONObject by serializing it with JsonUtils and parsing the string
 * back. For the codes listed in shouldUnwrapContent, only the nested "content" object is returned.
 * A null bean, empty serialized text or any thrown error yields null, and errors are logged.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;

import org.json.JSONObject;

public class PbJsonConverter {
    public JSONObject convert(int cmd, Object pbBean) {
        if (pbBean == null) {
            return null;
        }

        JSONObject json = null;
        try {
            String protoString = JsonUtils.toJsonString(pbBean);
            if (!TextUtils.isEmpty(protoString)) {
                json = new JSONObject(protoString);
                if (shouldUnwrapContent(cmd)) {
                    // optJSONObject returns null when "content" is missing or is not an object.
                    json = json.optJSONObject("content");
                }
            }
        } catch (Throwable e) {
            Logger.e("LiveRoomPbToJsonConverter","convert error:"+e);
        }

        return json;
    }

    private boolean shouldUnwrapContent(int cmd) {
        return cmd == 201
                || cmd == 501
                || cmd == 302315
                || cmd == 400102
                || cmd == 400101
                || cmd == 601;
    }

}
