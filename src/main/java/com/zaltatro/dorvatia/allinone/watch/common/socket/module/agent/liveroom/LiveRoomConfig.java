/*
 * Holds, unchanged, the room, user, token, app, platform, referer, recomId and extra values one
 * enter-room request is built from. Every field is final and set only in the constructor, and each
 * getter returns its field as given.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom;

/**
 * Who enters which room through a room socket, and how: the values the enter-room request carries.
 */
public class LiveRoomConfig {
    private final long roomId;
    private final long userId;
    private final String token;
    private final int appId;
    private final int platform;
    private final int referer;
    private final long recomId;
    private final String extra;

    /**
     * No argument is checked, so a null token or extra is stored and returned as null.
     */
    public LiveRoomConfig(long roomId, long userId, String token, int appId, int platform, int referer, long recomId, String extra) {
        this.roomId = roomId;
        this.userId = userId;
        this.token = token;
        this.appId = appId;
        this.platform = platform;
        this.referer = referer;
        this.recomId = recomId;
        this.extra = extra;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public int getAppId() {
        return appId;
    }

    public int getPlatform() {
        return platform;
    }

    public int getReferer() {
        return referer;
    }

    public long getRecomId() {
        return recomId;
    }

    public String getExtra() {
        return extra;
    }
}
