package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/** The red point state of the kucy entry of the room menu, kept across menu rebuilds. */
public class KucyRedPointStateEvent implements BaseMarker {

    public final boolean showRedPoint;

    public KucyRedPointStateEvent(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }
}
