package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the room to close its web dialog; without forceClose only a dialog that is not showing is
 * closed.
 */
public class CloseWebDialogEvent implements BaseMarker {
    public final boolean forceClose;

    public CloseWebDialogEvent(boolean forceClose) {
        this.forceClose = forceClose;
    }
}
