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
    public SingPkStarInfo master;
    public SingPkStarInfo competitor;
    public SongInfo songInfo;
    public List<SingPkFansInfo> masterTops;
    public List<SingPkFansInfo> competitorTops;
    /** Result of the PK: 1 master wins, 2 competitor wins, 3 draw. */
    public int result;
    /** Result for the viewer's side: 1 win, 2 lose, 3 draw. */
    public int selfResult;
    /** Seconds left in the current stage, and the stage's name shown beside it. */
    public long countdown;
    public String stageName;

    public String getSongName() {
        return songInfo != null ? songInfo.songName : null;
    }

    /** Whether the viewer's side sings first. */
    public boolean isSelfSingFirst() {
        return (selfMaster == 1) == (songMasterFirst == 1);
    }

    public List<SingPkFansInfo> getSelfFans() {
        return selfMaster == 1 ? masterTops : competitorTops;
    }

    public List<SingPkFansInfo> getGuestFans() {
        return selfMaster == 1 ? competitorTops : masterTops;
    }

    public int getSelfResult() {
        return selfResult;
    }

    /** The other side's result: a draw stays a draw, a win of one side is the other's loss. */
    public int getGuestResult() {
        if (selfResult == 3) {
            return 3;
        }
        return selfResult == 1 ? 2 : 1;
    }

    public boolean isValid() {
        return pkId > 0;
    }

    public SingPkStarInfo getSelfStarInfo() {
        return selfMaster == 1 ? master : competitor;
    }

    public SingPkStarInfo getGuestStarInfo() {
        return selfMaster == 1 ? competitor : master;
    }

    public static class SingPkStarInfo implements BaseEntity {
        public long kugouId;
        public long userId;
        public long roomId;
        public String nickname;
        public String userLogo;
        public int songScore;
        public long votes;
        /** 1 when the singing was judged fake (lip-sync); no support bonus then. */
        public int fakeSing;
        /** Bonus score from viewers' support, added at the result. */
        public int resultAdditionScore;
        public RankLevel rankLevel;
    }

    /** The singer's season rank: title and star icons, level name and its stars. */
    public static class RankLevel implements BaseEntity {
        public String titleIcon;
        public String starIcon;
        public String levelName;
        public int levelStars;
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
        /** Offset of the lyric against the song in milliseconds; 0 keeps the lyric file's own. */
        public long adjust;
    }

    public static class SingPkFansInfo implements BaseEntity {
        public long kugouId;
        public String nickName;
        public String userLogo;
    }
}
