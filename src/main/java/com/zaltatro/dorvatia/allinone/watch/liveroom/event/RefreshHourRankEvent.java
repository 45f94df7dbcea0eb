/*
 * Holds one HourRankingInfo in a public mutable field; the constructor stores the given reference,
 * null included, without checks.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HourRankingInfo;

/**
 * New hour ranking of the room.
 */
public class RefreshHourRankEvent implements BaseMarker {
    public HourRankingInfo ranking;

    public RefreshHourRankEvent(HourRankingInfo ranking) {
        this.ranking = ranking;
    }
}
