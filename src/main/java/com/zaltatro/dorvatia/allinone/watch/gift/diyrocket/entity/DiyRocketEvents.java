package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Page events inside the DIY rocket dialog: back() leaves the current page (rule or hall) for the
 * previous one; create(type, data) carries a page action with its data (3: a design picked in the
 * hall).
 */
public class DiyRocketEvents implements BaseMarker {
    /** Back to the previous page of the dialog; no other DIY rocket event uses this value. */
    public static final int TYPE_BACK = 0;

    public final int type;
    public final Object data;

    public DiyRocketEvents(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public static DiyRocketEvents create(int type, Object data) {
        return new DiyRocketEvents(type, data);
    }

    public static DiyRocketEvents back() {
        return new DiyRocketEvents(TYPE_BACK, null);
    }
}
