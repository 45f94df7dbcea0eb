package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when room heating (exposure) is switched: started is true when it was turned on, reset
 * is true when it was turned off and the heat display should be cleared.
 */
public class PartyRoomExposureEvent implements BaseMarker {

    private final boolean started;
    private final boolean reset;

    public PartyRoomExposureEvent(boolean started, boolean reset) {
        this.started = started;
        this.reset = reset;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean shouldReset() {
        return reset;
    }
}
