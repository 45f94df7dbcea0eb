package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted by the party room's video delegate with a copy of the mic seats, after it has set each
 * seat's video status from the streams actually playing.
 */
public class PartyLocationEvent implements BaseMarker {
    public final MicLocationInfoEntity entity;

    public PartyLocationEvent(MicLocationInfoEntity entity) {
        this.entity = entity;
    }
}
