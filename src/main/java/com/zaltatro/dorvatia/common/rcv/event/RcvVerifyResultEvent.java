package com.zaltatro.dorvatia.common.rcv.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The verify page's result for a risk-control wash: RcvHelper goes on to check the user on success.
 */
public class RcvVerifyResultEvent implements BaseMarker {
    public final boolean success;

    public RcvVerifyResultEvent(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "RcvVerifyResultEvent{" + "success=" + success + "}";
    }
}
