package com.zaltatro.dorvatia.allinone.watch.ranking.entity;

/**
 * A rich (contribution) ranking entry: the star coins the user has spent.
 */
public class RichVoInfo extends RankInfo {

    public long cost;
}
