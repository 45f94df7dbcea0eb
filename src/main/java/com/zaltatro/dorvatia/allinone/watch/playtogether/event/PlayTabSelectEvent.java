package com.zaltatro.dorvatia.allinone.watch.playtogether.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the play square page to select the tab with the given id.
 */
public class PlayTabSelectEvent implements BaseMarker {
    private final int tabId;
    private final boolean smoothScroll;

    public PlayTabSelectEvent(int tabId) {
        this(tabId, false);
    }

    public PlayTabSelectEvent(int tabId, boolean smoothScroll) {
        this.tabId = tabId;
        this.smoothScroll = smoothScroll;
    }

    public int getTabId() {
        return tabId;
    }

    public boolean isSmoothScroll() {
        return smoothScroll;
    }
}
