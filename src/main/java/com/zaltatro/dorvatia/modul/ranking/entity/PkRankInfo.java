package com.zaltatro.dorvatia.modul.ranking.entity;

import com.zaltatro.dorvatia.allinone.watch.ranking.entity.RankInfo;

/**
 * A PK ranking entry: the star's score, or in contribution mode the votes given and the star they
 * supported. isCurrentWeek 2 marks the entries of the current week, shown in the header.
 */
public class PkRankInfo extends RankInfo {

    public int isCurrentWeek;

    public long score;

    public long sumVotes;

    public String supportedNickName;
}
