package com.zaltatro.dorvatia.modul.ranking.entity;

import com.zaltatro.dorvatia.allinone.watch.ranking.entity.RankInfo;

/**
 * A song ranking entry: the star coins spent on the song.
 */
public class SongVoInfo extends RankInfo {

    public long cost;
}
