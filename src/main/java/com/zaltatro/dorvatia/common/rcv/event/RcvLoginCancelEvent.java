package com.zaltatro.dorvatia.common.rcv.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The login that a risk-control wash started was cancelled.
 */
public class RcvLoginCancelEvent implements BaseMarker {
    public RcvLoginCancelEvent() {
    }
}
