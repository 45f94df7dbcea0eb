package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted before the room's common web dialog is opened (open true) or after it is closed.
 */
public class CommonWebEvent implements BaseMarker {
    public final boolean open;

    public CommonWebEvent(boolean open) {
        this.open = open;
    }
}
