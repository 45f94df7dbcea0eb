package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The golden melody rank of stars: each star with the notes (num) and real-sung songs (songQty)
 * that placed them, their live state and their top fan; myRank is the current star's own entry.
 */
public class GoldenMelodyRankListEntity implements BaseEntity {
    public List<RankItem> rankList;
    public RankItem myRank;

    public static class RankItem implements BaseEntity {
        public long kugouId;
        public int roomId;
        public String nickName = "";
        public String userLogo = "";
        public long num;
        public int songQty;
        public int rank;
        // 1 while the star is live
        public int liveStatus;
        public FanInfoVo fanInfoVo;
    }

    /** The fan who gave the star the most. */
    public static class FanInfoVo implements BaseEntity {
        public long userId;
        public String nickName = "";
        public String userLogo = "";
        public long num;
        // 1 when the fan hides as a mystic
        public int mysticStatus;
    }
}
