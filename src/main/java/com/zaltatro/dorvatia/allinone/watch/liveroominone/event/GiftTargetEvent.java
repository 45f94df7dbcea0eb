package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Carries a gift target with its type and count.
 */
public class GiftTargetEvent implements BaseMarker {

    /**
     * Starts at 9 and no constructor changes it, so only direct assignment alters it.
     */
    public int priority = 9;

    public int count;
    public int type;
    /** Where the gift is sent from (e.g. 11: the PK adventure panel); 0 when not set. */
    public int source;
    public GiftTarget target;

    public GiftTargetEvent(int type, int count, GiftTarget target) {
        this.count = count;
        this.type = type;
        this.target = target;
    }
}
