package com.zaltatro.dorvatia.allinone.watch.gift.diycar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Page events inside the DIY car dialog: back() leaves the current page (such as the rules) for
 * the previous one.
 */
public class DiyCarEvents implements BaseMarker {
    /** Back to the previous page of the dialog. */
    public static final int TYPE_BACK = 0;

    public final int type;
    public final Object data;

    public DiyCarEvents(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public static DiyCarEvents back() {
        return new DiyCarEvents(TYPE_BACK, null);
    }
}
