package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * State of a sing PK: the two singers with their scores and votes, the song being sung and the
 * top fans of each side. stage 20 is the singing, 30 the result.
 */
public class SingPkDetailEntity implements BaseEntity {
    public long pkId;
    public int stage;
    /** 1 when the viewer's room is the master (first-invited) side. */
    public int selfMaster;
    /** 1 when the master side sings first. */
    public int songMasterFirst;
    /** Server time of this state, in milliseconds; older states are dropped. */
    public long time;
    public String voteTips;
    public int voteAdditionScore;
    public StarInfo master;
    public StarInfo competitor;
    public SongInfo songInfo;
    public List<SingPkFansInfo> masterTops;
    public List<SingPkFansInfo> competitorTops;

    public StarInfo getSelfStarInfo() {
        return selfMaster == 1 ? master : competitor;
    }

    public StarInfo getGuestStarInfo() {
        return selfMaster == 1 ? competitor : master;
    }

    public static class StarInfo implements BaseEntity {
        public long kugouId;
        public long userId;
        public String nickname;
        public String userLogo;
        public int songScore;
        public long votes;
    }

    public static class SongInfo implements BaseEntity {
        public String songId;
        public String mixSongId;
        public String hashValue;
        public long krcId;
        public String songName;
        public String singerName;
        /** Length of the song in milliseconds. */
        public long songLen;
    }

    public static class SingPkFansInfo implements BaseEntity {
        public long kugouId;
        public String nickName;
        public String userLogo;
    }
}
