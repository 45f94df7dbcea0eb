package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The link state of a multi-mic seat's user: whether the user is linked, and whether the event
 * applies (an inactive one is ignored).
 */
public class MultiMicLinkEvent implements BaseMarker {
    private final long userKugouId;
    private final boolean linked;
    private final boolean active;

    public MultiMicLinkEvent(long userKugouId, boolean linked, boolean active) {
        this.userKugouId = userKugouId;
        this.linked = linked;
        this.active = active;
    }

    public long getUserKugouId() {
        return userKugouId;
    }

    public boolean isLinked() {
        return linked;
    }

    public boolean isActive() {
        return active;
    }
}
