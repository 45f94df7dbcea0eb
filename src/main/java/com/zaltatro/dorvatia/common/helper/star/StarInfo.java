package com.zaltatro.dorvatia.common.helper.star;

/**
 * The star whose song list is shown: ids, room, nickname and avatar, handed to the song list
 * adapter so that a song action can name its star.
 */
public class StarInfo {

    public final long kugouId;
    public final long userId;
    public final int roomId;
    public final String nickname;
    public final String logo;

    public StarInfo(long kugouId, long userId, int roomId, String nickname, String logo) {
        this.kugouId = kugouId;
        this.userId = userId;
        this.roomId = roomId;
        this.nickname = nickname;
        this.logo = logo;
    }
}
