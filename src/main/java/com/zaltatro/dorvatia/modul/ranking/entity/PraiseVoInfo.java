package com.zaltatro.dorvatia.modul.ranking.entity;

import com.zaltatro.dorvatia.allinone.watch.ranking.entity.RankInfo;

/**
 * A praise ranking entry: the total praise the star received.
 */
public class PraiseVoInfo extends RankInfo {

    public long total;
}
