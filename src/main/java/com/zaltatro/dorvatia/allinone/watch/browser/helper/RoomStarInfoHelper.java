package com.zaltatro.dorvatia.allinone.watch.browser.helper;

import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the room and star info that web pages ask for, as a JSON string.
 */
public class RoomStarInfoHelper {

    /**
     * With isMobileStudio the star's own live (from MobileLiveStaticCache), else the room being
     * watched (from LiveRoomInOneStaticCache). Returns "" when that side has no room, so callers
     * can tell from an empty result that the star is not live.
     */
    public static String getRoomStarInfo(boolean isMobileStudio) {
        int roomId;
        long kugouId;
        long userId;
        if (isMobileStudio) {
            if (!MobileLiveStaticCache.isLiving()) {
                return "";
            }
            roomId = MobileLiveStaticCache.getRoomId();
            kugouId = MobileLiveStaticCache.getStarKugouId();
            userId = MobileLiveStaticCache.getStarUserId();
        } else {
            roomId = LiveRoomInOneStaticCache.getRoomId();
            if (roomId <= 0) {
                return "";
            }
            kugouId = LiveRoomInOneStaticCache.getKugouId();
            userId = LiveRoomInOneStaticCache.getStarUserId();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("roomId", roomId);
            json.put("kugouId", kugouId);
            json.put("userId", userId);
            json.put("isMobileStudio", isMobileStudio);
            LiveRoomMode mode = LiveRoomInOneStaticCache.getLiveRoomMode();
            if (mode != null) {
                json.put("roomMode", mode.name().toLowerCase());
            }
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
