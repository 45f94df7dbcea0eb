package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the party room to show (true) or hide (false) the crown-grab pendant.
 */
public class CrownHactEvent implements BaseMarker {
    private final boolean show;

    public CrownHactEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
