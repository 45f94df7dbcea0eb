package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the stream's SEI data carries a new state of the party room's mic seats: the seats
 * and who sits on them, as parsed from the stream.
 */
public class PartyRoomStateEvent implements BaseMarker {

    public final MicLocationInfoEntity micLocation;

    public PartyRoomStateEvent(MicLocationInfoEntity micLocation) {
        this.micLocation = micLocation;
    }
}
