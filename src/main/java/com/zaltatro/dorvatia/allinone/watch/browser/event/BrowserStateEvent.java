package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Tells the room that a web page is about to be shown over it (true) or was closed (false).
 */
public class BrowserStateEvent implements BaseMarker {
    public final boolean showing;

    public BrowserStateEvent(boolean showing) {
        this.showing = showing;
    }
}
