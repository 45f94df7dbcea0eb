/*
 * Pairs an index with a mic location bean, both set once by the constructor and read through
 * getters.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;

public class PrLocationEvent implements BaseMarker {
    private int index;
    /**
     * The field is package-private, so same-package code can read or replace it directly, and null
     * is accepted.
     */
    MicLocationInfoEntity.LocationListBean location;

    public PrLocationEvent(int index, MicLocationInfoEntity.LocationListBean location) {
        this.index = index;
        this.location = location;
    }

    public int getIndex() {
        return index;
    }

    public MicLocationInfoEntity.LocationListBean getLocation() {
        return location;
    }
}
