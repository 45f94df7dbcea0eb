package com.zaltatro.dorvatia.allinone.base.fastream.entity;

import org.json.JSONObject;

/**
 * The stream info of one room as the server lists it (channel lists, pushed room infos). It
 * expires at the time its list sets; markReceived records when it arrived.
 */
public class RoomInfo {

    private int roomId;

    /** The room's play address, when its list gives one ("url"). */
    private String streamUrl;

    /** 过期时间戳 */
    private long expireTime;

    /** 收到时间戳 */
    private long receivedTime;

    private RoomInfo() {
    }

    /**
     * Returns null for a null object or one without a room id.
     */
    public static RoomInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        int roomId = jsonObject.optInt("roomId");
        if (roomId <= 0) {
            return null;
        }
        RoomInfo info = new RoomInfo();
        info.roomId = roomId;
        info.streamUrl = jsonObject.optString("url", null);
        return info;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setExpireTime(long time) {
        expireTime = time;
    }

    /**
     * The check is inclusive, like RoomState's: at exactly expireTime the info counts as expired.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() >= expireTime;
    }

    public void markReceived() {
        receivedTime = System.currentTimeMillis();
    }

    public long getReceivedTime() {
        return receivedTime;
    }
}
