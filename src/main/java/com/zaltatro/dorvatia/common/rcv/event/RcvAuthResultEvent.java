/*
 * Immutable marker event with one flag for the outcome of an identity check in a wash, which
 * RcvScanFaceFragment posts as false.
 */
package com.zaltatro.dorvatia.common.rcv.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The identity-authentication result of a risk-control wash.
 */
public class RcvAuthResultEvent implements BaseMarker {
    /**
     * Fixed at construction; true means the check passed.
     */
    public final boolean success;

    public RcvAuthResultEvent(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "RcvAuthResultEvent{" + "success=" + success + "}";
    }
}
