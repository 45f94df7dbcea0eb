package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The room's star reached the top of an hour list: the star's nick name and logo, the rank, and
 * the list (the national list when inCountry is 1, else the list of areaName).
 */
public class HoursTopRankMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String nickName = "";
        public String userLogo = "";
        public String areaName = "";
        public int inCountry;
        public int rank;
    }
}
