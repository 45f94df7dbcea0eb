package com.zaltatro.dorvatia.common.rcv.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Sent when the bind-phone page closes: whether the phone was bound.
 */
public class BindStateEvent implements BaseMarker {
    public final boolean bound;

    public BindStateEvent(boolean bound) {
        this.bound = bound;
    }

    @Override
    public String toString() {
        return "BindStateEvent{" + "bound=" + bound + "}";
    }
}
