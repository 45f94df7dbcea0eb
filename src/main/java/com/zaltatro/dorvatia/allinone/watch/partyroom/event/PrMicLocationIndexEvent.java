package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;

/**
 * Pairs a mic location with an int index. Neither is checked, so location may be null.
 */
public class PrMicLocationIndexEvent implements BaseMarker {
    public MicLocationInfoEntity.LocationListBean location;
    public int index;

    public PrMicLocationIndexEvent(MicLocationInfoEntity.LocationListBean location, int index) {
        this.location = location;
        this.index = index;
    }
}
