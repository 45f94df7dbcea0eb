package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/** Shows or clears the red point of the kucy evaluation entry in the room menu. */
public class KucyRedPointEvent implements BaseMarker {

    public final boolean showRedPoint;

    public KucyRedPointEvent(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }
}
