package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the party room page to show the queued tip of this type (see PartyTipsManager).
 */
public class TipsShowEvent implements BaseMarker {

    private final int type;

    public TipsShowEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
