package com.zaltatro.dorvatia.allinone.common.widget.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the room to set its chat area height again; height (pixels) is the fallback room height
 * used while the room's own view is not measured yet.
 */
public class ChatHeightEvent implements BaseMarker {
    public final int height;

    public ChatHeightEvent(int height) {
        this.height = height;
    }
}
