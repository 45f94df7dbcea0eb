package com.zaltatro.dorvatia.modul.mobilelive.rank.protocol;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The star's own place on the hourly rank of the star's room.
 */
public class StarRankInfoProtocol {

    /** The rank's name, the hour it counts (0-23), the star's place on it and score. */
    public static class StarRankInfo implements BaseEntity {
        public String rankName;
        public int hour;
        public int rank;
        public long score;
    }
}
