package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/** One short video of the short video board: its place, its hot value (num) and what the row shows. */
public class ShortVideoRankEntity implements BaseEntity {
    public long videoId;
    public int rank;
    public long num;
    public String title = "";
    public String cover = "";
    public String nickName = "";
}
