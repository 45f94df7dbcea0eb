package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the spark count of a kucy room arrives; visible tells whether there are sparks to show.
 */
public class KucySparkEvent implements BaseMarker {

    public final long sparkNum;
    public final boolean visible;

    public KucySparkEvent(long sparkNum) {
        this.sparkNum = sparkNum;
        this.visible = sparkNum > 0;
    }
}
