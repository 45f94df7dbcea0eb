package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the soft keyboard of a web page is shown (visible true) or hidden.
 */
public class BrowserKeyboardEvent implements BaseMarker {
    public final boolean visible;

    public BrowserKeyboardEvent(boolean visible) {
        this.visible = visible;
    }
}
