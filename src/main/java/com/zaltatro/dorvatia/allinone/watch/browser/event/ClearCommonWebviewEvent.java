package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the common web view to be cleared; force clears it even while a page is showing.
 */
public class ClearCommonWebviewEvent implements BaseMarker {
    public final boolean force;

    public ClearCommonWebviewEvent(boolean force) {
        this.force = force;
    }
}
