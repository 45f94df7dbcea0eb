/*
 * Extends the channel data of LiveRoomFlagHolder.ChannelInfo with the channel account's ids, fans,
 * guidance text and two switch fields. The switches are stored as ints and read as booleans.
 * OfficialChannelHelper keeps one such object as the current room and changes it in place. For
 * example, it attaches a star record when it has to store a star id.
 */
package com.zaltatro.dorvatia.allinone.watch.official.channel;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;

/**
 * An official channel room: the channel's room, name and pictures (see
 * {@link LiveRoomFlagHolder.ChannelInfo}), the channel's own account, its fans, the subscribe
 * guidance shown in the chat, and the star performing in it now.
 */
public class OfficialChannelRoomInfo extends LiveRoomFlagHolder.ChannelInfo {

    /** 官频账号的酷狗id */
    private long kugouId;

    /** 官频账号的繁星id */
    private long userId;

    /** 官频粉丝数 */
    public int fansCount;

    /** 引导订阅文案 */
    private String guidance = "";

    /** 1：房间名处显示官频名 */
    private int showChannelName;

    /** 1：官频不可被关注 */
    private int followDisabled;

    /** 当前表演的主播 */
    private OfficialChannelStarInfo starInfo;

    /**
     * Writes the inherited roomId field directly.
     */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getKugouId() {
        return kugouId;
    }

    public long getUserId() {
        return userId;
    }

    public String getGuidance() {
        return guidance;
    }

    /**
     * True only for exactly 1; 0, 2 or any other value reads as false.
     */
    public boolean isShowChannelName() {
        return showChannelName == 1;
    }

    /**
     * True only for exactly 1, like isShowChannelName.
     */
    public boolean isFollowDisabled() {
        return followDisabled == 1;
    }

    /**
     * May be null; OfficialChannelHelper checks for that before use.
     */
    public OfficialChannelStarInfo getStarInfo() {
        return starInfo;
    }

    public void setStarInfo(OfficialChannelStarInfo starInfo) {
        this.starInfo = starInfo;
    }

    @Override
    public String toString() {
        // Prints only the ids and the star record, leaving out names, pictures and guidance.
        return "OfficialChannelRoomInfo{roomId=" + getRoomId() + ", kugouId=" + kugouId
                + ", userId=" + userId + ", starInfo=" + starInfo + '}';
    }

    /**
     * The star performing in the channel: the star's own room and accounts.
     */
    public static class OfficialChannelStarInfo implements BaseEntity {
        /**
         * Zero or below means no star is on stage now (see
         * OfficialChannelHelper.isCurrentStarEmpty).
         */
        private long roomId;
        private long kugouId;
        private long userId;
        /**
         * Both strings start empty rather than null.
         */
        private String nickName = "";
        private String userLogo = "";
        public int fansCount;

        public long getRoomId() {
            return roomId;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public long getKugouId() {
            return kugouId;
        }

        public void setKugouId(long kugouId) {
            this.kugouId = kugouId;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserLogo() {
            return userLogo;
        }

        @Override
        public String toString() {
            return "OfficialChannelStarInfo{roomId=" + roomId + ", kugouId=" + kugouId + ", userId=" + userId + '}';
        }
    }
}
