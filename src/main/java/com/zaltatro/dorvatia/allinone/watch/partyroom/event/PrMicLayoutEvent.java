package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomInfoEntity;

/**
 * A mic layout was picked in the layout list; the party room settings page shows it and saves
 * its id with the room.
 */
public class PrMicLayoutEvent implements BaseMarker {
    private final PartyRoomInfoEntity.MicLayoutVo micLayoutVo;

    public PrMicLayoutEvent(PartyRoomInfoEntity.MicLayoutVo micLayoutVo) {
        this.micLayoutVo = micLayoutVo;
    }

    public PartyRoomInfoEntity.MicLayoutVo getMicLayoutVo() {
        return micLayoutVo;
    }
}
