package com.zaltatro.dorvatia.common.rcv.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The certification result of the middle-state page: success and the reason given.
 */
public class CertResultEvent implements BaseMarker {
    public final boolean success;
    public final String reason;

    public CertResultEvent(boolean success, String reason) {
        this.success = success;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "CertResultEvent{" + "success=" + success + ", reason=" + reason + "}";
    }
}
