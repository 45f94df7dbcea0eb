package com.zaltatro.dorvatia.allinone.watch.songsquare.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The song square's reward rows: each row is a song reward (rewardType 1, oss) or a
 * dance reward (rewardType 2, dance) offered by a user to a star.
 */
public class SongSquareModel implements BaseEntity {
    public static class SongSquareItemModel implements BaseEntity {
        /** 1 song reward (oss), 2 dance reward (dance). */
        public int rewardType;
        public SongSquareSongModel oss;
        public SongSquareDanceModel dance;

        /** A song reward: the offering user, the star, the amount in star coins and the song. */
        public static class SongSquareSongModel implements BaseEntity {
            public String userLogo;
            public String starLogo;
            public long rewardAmount;
            public String songName;
        }

        /** A dance reward: the offering user, the star and the amount in star coins. */
        public static class SongSquareDanceModel implements BaseEntity {
            public String userLogo;
            public String starLogo;
            public long rewardAmount;
        }
    }
}
