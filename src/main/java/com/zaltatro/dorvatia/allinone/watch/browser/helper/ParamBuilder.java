package com.zaltatro.dorvatia.allinone.watch.browser.helper;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room info sent to the room's web widgets (code 495), built by {@link RoomStarInfoHelper}.
 */
public class ParamBuilder {

    /** The star's own live room, as the star's live page sends it. */
    public static String buildParams() {
        return buildParams(true);
    }

    /**
     * @param isMobileStudio the star's own live room when true, the watched room otherwise
     */
    public static String buildParams(boolean isMobileStudio) {
        return RoomStarInfoHelper.getRoomStarInfo(isMobileStudio);
    }

    /**
     * The star's own live room with the kind of room it is (e.g. "officialChannel") added as
     * roomKind; "" when the star is not live.
     */
    public static String buildParams(String roomKind) {
        String info = buildParams(true);
        if (TextUtils.isEmpty(info) || TextUtils.isEmpty(roomKind)) {
            return info;
        }
        try {
            JSONObject json = new JSONObject(info);
            json.put("roomKind", roomKind);
            return json.toString();
        } catch (JSONException e) {
            return info;
        }
    }
}
