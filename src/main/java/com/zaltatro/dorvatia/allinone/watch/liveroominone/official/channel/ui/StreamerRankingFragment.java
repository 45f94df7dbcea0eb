package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.ui;

/**
 * 主播闪耀榜 tab of the official channel room's ranking dialog: the channel's top stars
 * (OcRankProtocol type 4), shown like the 热力榜 tab.
 */
public class StreamerRankingFragment extends HeatRankingFragment {

    @Override
    protected int getRankType() {
        return 4;
    }
}
