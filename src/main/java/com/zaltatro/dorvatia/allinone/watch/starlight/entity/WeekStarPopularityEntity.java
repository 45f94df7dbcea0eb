package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One star of the week popularity board: rank (-1 when unranked), avatar, nick name, score and
 * whether the star is live (live 1).
 */
public class WeekStarPopularityEntity implements BaseEntity {
    private int rank;
    private String userLogo = "";
    private String nickName = "";
    private long score;
    private int live;

    public int getRank() {
        return rank;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public String getNickName() {
        return nickName;
    }

    public long getScore() {
        return score;
    }

    public boolean isLive() {
        return live == 1;
    }
}
