package com.zaltatro.dorvatia.common.rcv.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Sent when the fill-in page closes: whether the authentication passed.
 */
public class AuthStatusEvent implements BaseMarker {
    public final boolean passed;

    public AuthStatusEvent(boolean passed) {
        this.passed = passed;
    }

    @Override
    public String toString() {
        return "AuthStatusEvent{" + "passed=" + passed + "}";
    }
}
