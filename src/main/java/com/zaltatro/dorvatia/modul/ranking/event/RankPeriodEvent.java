/*
 * Carries a rank type and a period; RankActivity reads only the period when it receives one.
 */
package com.zaltatro.dorvatia.modul.ranking.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RankPeriodEvent implements BaseMarker {
    public int type;
    public int period;

    public RankPeriodEvent(int type, int period) {
        this.type = type;
        this.period = period;
    }
}
