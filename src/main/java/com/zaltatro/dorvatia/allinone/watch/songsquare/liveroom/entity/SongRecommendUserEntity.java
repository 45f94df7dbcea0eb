package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user whom the song square recommends in the room while its service is on.
 */
public class SongRecommendUserEntity implements BaseEntity {

    private long userId;

    private long kugouId;

    private String userLogo = "";

    private String nickName = "";

    /** The recommendation state the card shows (1 or 2; see SongRecommendDelegate). */
    private int status;

    /** 1: the user has entered the room. */
    private int enterStatus;

    /** How long the recommendation shows, in seconds. */
    private int time;

    /** 0 keeps the card shown with no auto-hide timer. */
    private int type;

    public long getUserId() {
        return userId;
    }

    public long getKugouId() {
        return kugouId;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public String getNickName() {
        return nickName;
    }

    public int getStatus() {
        return status;
    }

    public int getEnterStatus() {
        return enterStatus;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
