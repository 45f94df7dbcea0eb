package com.zaltatro.dorvatia.common.rcv.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A wash step that ends the wash by itself: success passes it, failure fails it.
 */
public class RcvSimpleResultEvent implements BaseMarker {
    public final boolean success;

    public RcvSimpleResultEvent(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "RcvSimpleResultEvent{" + "success=" + success + "}";
    }
}
