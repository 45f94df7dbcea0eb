package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The kucy (virtual) room's spark count changed (a spark info socket message came).
 */
public class SparkNumEvent implements BaseMarker {

    public final long sparkNum;

    public SparkNumEvent(long sparkNum) {
        this.sparkNum = sparkNum;
    }
}
