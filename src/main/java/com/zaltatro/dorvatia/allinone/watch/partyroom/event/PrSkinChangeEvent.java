/*
 * Wraps a room skin that the constructor sets once and getSkin returns, and with no setter it
 * stays fixed, with null accepted.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomInfoEntity;

public class PrSkinChangeEvent implements BaseMarker {

    private PartyRoomInfoEntity.RoomSkin skin;

    public PrSkinChangeEvent(PartyRoomInfoEntity.RoomSkin skin) {
        this.skin = skin;
    }

    public PartyRoomInfoEntity.RoomSkin getSkin() {
        return skin;
    }
}
