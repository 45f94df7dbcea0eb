package com.zaltatro.dorvatia.modul.mobilelive.rank.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * Socket 304902: the hourly rank has ended; content tells the star the rank reached and the name
 * of the rank list.
 */
public class RankScoreEndMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int rank;
        public String rankName = "";
    }
}
