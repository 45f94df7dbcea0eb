package com.zaltatro.dorvatia.allinone.watch.recharge.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

/**
 * Posted when the recharge page is shown (true) or closed (false).
 */
public class PageVisibilityEvent implements BaseEvent {
    public final boolean visible;

    public PageVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
