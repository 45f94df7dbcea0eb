package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the activity in front to show the market guide. The target says which activity may show
 * it: TARGET_TOP (the top of the stack, the default) or TARGET_LAST (the one below the top, for
 * pages that are closing when they post the event).
 */
public class ShowMarketGuideEvent implements BaseMarker {
    public static final int TARGET_TOP = 0;
    public static final int TARGET_LAST = 1;

    private final int target;

    public ShowMarketGuideEvent() {
        this(TARGET_TOP);
    }

    public ShowMarketGuideEvent(int target) {
        this.target = target;
    }

    public int getTarget() {
        return target;
    }
}
