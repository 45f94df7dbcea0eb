package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Tells listeners that a panel over the page was shown (true) or closed (false).
 */
public class PanelShowEvent implements BaseMarker {
    public final boolean show;

    public PanelShowEvent(boolean show) {
        this.show = show;
    }
}
