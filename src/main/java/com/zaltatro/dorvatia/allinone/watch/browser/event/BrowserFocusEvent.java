package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Tells the room's web page whether it has the input focus.
 */
public class BrowserFocusEvent implements BaseMarker {
    public final boolean focused;

    public BrowserFocusEvent(boolean focused) {
        this.focused = focused;
    }
}
