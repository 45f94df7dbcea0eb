package com.zaltatro.dorvatia.allinone.watch.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The assessment of a reward to a song order: the order's song, its current rank, the preset
 * amount that lifts it (topPrice) and the least custom amount (customPrice), in coins.
 */
public class SongAssessRewardEntityV3 implements BaseEntity {
    public String songName = "";
    public String songHash = "";
    public long currentRank;
    public long topPrice;
    public long customPrice;

    public String getSongName() {
        return songName;
    }

    public String getSongHash() {
        return songHash;
    }

    public long getCurrentRank() {
        return currentRank;
    }
}
