/*
 * Describes one entry in a ranking list: a user's identity, live status, room, VIP and follow
 * data, plus optional video party room details. When partyRoomStatus is 1, the logo, name, room id
 * and user id getters return the party room's cover, name, room and user id instead of the user's
 * own fields. Several flags are stored as ints and exposed as booleans, each true only for one
 * specific value.
 */
package com.zaltatro.dorvatia.allinone.watch.ranking.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

public class RankInfo implements BaseEntity {
    public long kugouId;
    public String nickName = "";
    public String userLogo = "";
    public int status = 0;
    public String kingName = "";
    public int level;
    public int starvipType;
    public int starvipLevel;
    /**
     * Defaults to -1. isFollow counts only the value 1 as followed, and it also accepts the
     * separate isFollow flag.
     */
    public int followState = -1;
    public long userId;
    public int roomId;
    private int streamType = 2;
    private int liveMode = 0;
    public static final int STATUS_LIVE_OFFLINE = 0;
    public static final int STATUS_LIVE_ONLINE = 1;
    public static final int STATUS_MOBILE_LIVE_ONLINE = 2;


    public static final int LIVEMODE_SINGLE_SCREEN = 0;
    public static final int LIVEMODE_LEFTRIGHT_SCREEN = 1;
    public static final int LIVEMODE_BIGSMALL_SCREEN = 2;


    public static final int STREAMTYPE_ORDINARY_DEFINITION = 0;
    public static final int STREAMTYPE_HIGH_DEFINITION = 1;
    public static final int STREAMTYPE_SUPER_DEFINITION = 2;

    public int partyRoomStatus; // 视频交友房状态，1：是视频交友房，這種房間，userLogo 要單獨處理，0：不是视频交友房
    public PartyDetail partyDetail = new PartyDetail(); // 视频交友房信息，仅限partyRoomStatus 为1 时有效

    /**
     * Starts with empty strings and zeros, so a party room whose details were never filled in
     * reports an empty logo and name and an id of 0.
     */
    private static class PartyDetail implements BaseEntity {
        private long kugouId;               // 用户ID
        private String roomName = "";       // 房间名称
        private String roomCover = "";      // 房间封面
        private int roomId;

    }

    public String getUserLogo() {
        if (isVideoPartyRoom() && partyDetail != null) {
            return partyDetail.roomCover;
        }
        return userLogo;
    }

    public String getNickName() {
        if (isVideoPartyRoom() && partyDetail != null) {
            return partyDetail.roomName;
        }
        return nickName;
    }

    public int getRoomId() {
        if (isVideoPartyRoom() && partyDetail != null) {
            return partyDetail.roomId;
        }
        return roomId;
    }

    public long getKugouId() {
        if (isVideoPartyRoom() && partyDetail != null) {
            return partyDetail.kugouId;
        }
        return kugouId;
    }

    private int isPk ;
    public int getIsPk(){
        return isPk;
    }
    public void setIsPk(int isPk){
        this.isPk = isPk;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public boolean isAllowFullScreen() {
        // With the defaults, streamType 2 and liveMode 0, this returns true, so an entry with
        // neither field set allows full screen. Any other stream type or a split-screen mode turns
        // it off.
        return streamType == STREAMTYPE_SUPER_DEFINITION && liveMode == LIVEMODE_SINGLE_SCREEN;
    }


    private int isOfficialSinger;
    public boolean isOfficialSinger() {
        return isOfficialSinger == 1;
    }


    private SingerExtEntity singerExt;

    public SingerExtEntity getSingerExt() {
        return singerExt;
    }

    public void setSingerExt(SingerExtEntity singerExt) {
        this.singerExt = singerExt;
    }

    public boolean isFollow;

    public boolean isFollow() {
        return followState == 1 || isFollow;
    }

    public boolean isLiving() {
        // Both online states, 1 and 2, count as live; 0 and any other value mean offline.
        return status == STATUS_LIVE_ONLINE || status == STATUS_MOBILE_LIVE_ONLINE;
    }

    /**
     * 是否是广播房间
     */
    private int radioStatus;

    public boolean isRadioRoom(){
        return radioStatus == 1;
    }

    public boolean isVideoPartyRoom() {
        return partyRoomStatus == 1; // 1-视频交友房间
    }
}
