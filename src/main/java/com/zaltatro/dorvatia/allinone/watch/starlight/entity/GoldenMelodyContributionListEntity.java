package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The fans' contribution rank of a star's golden melody: each fan with the notes given (num, and
 * num1 to num3 by part), their rich, star-vip and week-vip levels; myRank is the viewer's own
 * entry and endTimeStr when the period ends.
 */
public class GoldenMelodyContributionListEntity implements BaseEntity {
    public List<RankItem> rankList;
    public RankItem myRank;
    public String endTimeStr = "";

    public static class RankItem implements BaseEntity {
        public long userId;
        public long kugouId;
        public String nickName = "";
        public String userLogo = "";
        public int rank;
        public int num;
        public int num1;
        public int num2;
        public int num3;
        public int richLevel;
        public int weekVipLevel;
        public int starvipType;
        public int starvipLevel;
        public int mysticStatus;
        public String kingName = "";
    }
}
