package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One user of a contribution rank list: who, the coins given, the wealth and VIP levels shown
 * beside the name, and the fans-team badge (guard, plate, team level and frame, intimacy).
 */
public class RankVOListItemEntity implements BaseEntity {
    public long userId;
    public long kugouId;
    public String nickName = "";
    public String userLogo = "";
    public long roomid;
    public long coin;
    /** 1 when the list shows the coins of each user. */
    public int showCoin;
    public int richLevel;
    public int arliveRichLevel;
    public int starLevel;
    public int weekVipLevel;
    public int starvipType;
    public int starvipLevel;
    public int mysticStatus;
    public String kingName = "";
    public int isOfficialSinger;

    /** Guard level towards the star: 1 little guard, 2 month guard, 3 year guard, 0 none. */
    public int guardLevel;
    public int annualFee;
    public int lightUp;
    public int plateId;
    public String plateName = "";
    public int intimacyLevel;
    public int starTeamLevel;
    public String starTeamFrame = "";
    private int intimacy;

    public boolean isShowRankCoins() {
        return showCoin == 1;
    }

    public boolean isOfficialSinger() {
        return isOfficialSinger == 1;
    }

    public boolean isLittleGuard() {
        return guardLevel == 1;
    }

    public boolean isGuard() {
        return guardLevel > 1;
    }

    /** The plate shows when the badge is lit and has a name. */
    public boolean isShowPlate() {
        return lightUp == 1 && plateName != null && plateName.length() > 0;
    }

    public int getIntimacy() {
        return intimacy;
    }
}
