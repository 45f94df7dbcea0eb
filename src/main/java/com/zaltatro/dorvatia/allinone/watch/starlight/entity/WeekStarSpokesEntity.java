package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The week star spokesman board of one gift: the fans who gave most (hourTopList) and the
 * current user's own place (currentRank).
 */
public class WeekStarSpokesEntity implements BaseEntity {

    /** One fan of the board; liveStatus 1 or radioStatus 1 when the fan is on air. */
    public static class HourTop implements BaseEntity {
        public long kugouId;
        public long roomId;
        public String nick = "";
        public String userLogo = "";
        public long num;
        public int rank;
        public int liveStatus;
        public int radioStatus;
    }

    /**
     * The current user's place: rank (rankText shown instead when isShowRankText is 1), count
     * given (num) and still needed for first place (toTopNum, needGiftNum of giftInfo); isHide 1
     * hides it.
     */
    public static class CurrentRank implements BaseEntity {
        public int rank;
        public String rankText = "";
        public int isShowRankText;
        public int isHide;
        public String nickName = "";
        public String userLogo = "";
        public long num;
        public long toTopNum;
        public int needGiftNum;
        public WeekStarToBeNumberOneEntity.GiftInfoEntity giftInfo;
    }

    public List<HourTop> hourTopList;
    public CurrentRank currentRank;
}
