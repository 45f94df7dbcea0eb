package com.zaltatro.dorvatia.common.rcv.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The user left a risk-control verify page without a result; the current wash fails.
 */
public class RcvCancelEvent implements BaseMarker {
    public RcvCancelEvent() {
    }
}
