package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The week star board of one gift: the stars who received most (rankList), each with the fan who
 * gave them most (chiefInfoVo), and the current user's own place (currentRank).
 */
public class WeekStarStarEntity implements BaseEntity {

    /** One row of the board: the star and the star's chief fan. */
    public static class RankListVo implements BaseEntity {
        public StarRankInfoVo starRankInfoVo;
        public ChiefInfoVo chiefInfoVo;
    }

    /** A star of the board; isLive 1 or radioStatus 1 when the star is on air, rank -1 unranked. */
    public static class StarRankInfoVo implements BaseEntity {
        public int roomId;
        public long kugouId;
        public String nickName = "";
        public String userLogo = "";
        public long giftNum;
        public int rank;
        public int isLive;
        public int radioStatus;
    }

    /** The fan who gave the star most: title and count given (num); kugouId 0 hides the fan. */
    public static class ChiefInfoVo implements BaseEntity {
        public long kugouId;
        public String userLogo = "";
        public String title = "";
        public long num;
    }

    public List<RankListVo> rankList;
    public WeekStarSpokesEntity.CurrentRank currentRank;
}
