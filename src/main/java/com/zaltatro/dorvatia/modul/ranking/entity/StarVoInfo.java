package com.zaltatro.dorvatia.modul.ranking.entity;

import com.zaltatro.dorvatia.allinone.watch.ranking.entity.RankInfo;

/**
 * A star ranking entry: the star coins spent on the star.
 */
public class StarVoInfo extends RankInfo {

    public long cost;
}
