package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A star rank card of the home list: its title, the ranked stars and where tapping it leads.
 */
public class StarRankEntity implements BaseEntity {
    public java.util.List<RankItemEntity> list;
    public int jumpType;
    public String jumpUrl;
    public String title;

    public static class RankItemEntity implements BaseEntity {
        public int rank;
        public String userLogo;
    }
}
