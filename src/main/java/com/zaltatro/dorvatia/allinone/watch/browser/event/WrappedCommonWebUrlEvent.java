package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Carries a web url request for the room's web dialog that its sender may hold back: the room
 * loads the wrapped request only when it is to be forwarded.
 */
public class WrappedCommonWebUrlEvent implements BaseMarker {
    private final GetCommonWebUrlEvent urlEvent;
    private final boolean forward;

    public WrappedCommonWebUrlEvent(GetCommonWebUrlEvent urlEvent, boolean forward) {
        this.urlEvent = urlEvent;
        this.forward = forward;
    }

    public GetCommonWebUrlEvent getUrlEvent() {
        return urlEvent;
    }

    /** Forwarded only when asked to and when there is a request to load. */
    public boolean shouldForward() {
        return forward && urlEvent != null;
    }
}
