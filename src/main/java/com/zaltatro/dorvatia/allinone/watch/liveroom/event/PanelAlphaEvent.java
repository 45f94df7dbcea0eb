package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the room's panels to fade: type 1 fades them out, type 2 fades them back in.
 */
public class PanelAlphaEvent implements BaseMarker {
    public int type;

    public PanelAlphaEvent(int type) {
        this.type = type;
    }
}
