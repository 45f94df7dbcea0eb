package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;

/**
 * Asks the bottom bar to apply a seat action (the right id, see MicRightTypeEnum) to a mic
 * location. Neither is checked, so location may be null.
 */
public class PrMicLocationIndexEvent implements BaseMarker {
    public MicLocationInfoEntity.LocationListBean location;
    public int rightId;

    public PrMicLocationIndexEvent(MicLocationInfoEntity.LocationListBean location, int rightId) {
        this.location = location;
        this.rightId = rightId;
    }
}
