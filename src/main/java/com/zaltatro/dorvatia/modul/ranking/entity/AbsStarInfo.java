package com.zaltatro.dorvatia.modul.ranking.entity;

import com.zaltatro.dorvatia.allinone.watch.ranking.entity.RankInfo;

/**
 * A virtual-star ranking entry: its heat and its level.
 */
public class AbsStarInfo extends RankInfo {

    public long hot;

    public int starLevel;
}
