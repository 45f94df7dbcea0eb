package com.zaltatro.dorvatia.allinone.watch.mainframe;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

/**
 * Posted when the main frame becomes visible or hidden, so that the floating window can follow.
 */
public class MainFrameVisibleEvent implements BaseEvent {
    public final boolean visible;

    public MainFrameVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
