package com.zaltatro.dorvatia.allinone.watch.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A viewer who wants to hear an ordered song and rewarded it: who (fx user id, kugou id, nick
 * name, avatar) and how many coins.
 */
public class SongWantHearUser implements BaseEntity {
    public long userFxId;
    public long userKugouId;
    private String userNickname = "";
    private String userLogo = "";
    private int userRewardCoin;

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public int getUserRewardCoin() {
        return userRewardCoin;
    }
}
