/*
 * Carries a mic location bean with visible and locked flags, all set by the single constructor and
 * read through getters, and none of the values is checked.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;

public class PrMicLocationEvent implements BaseMarker {
    /**
     * These fields are package-private, so same-package code can change them, and the constructor
     * always overwrites the null and false initializers.
     */
    MicLocationInfoEntity.LocationListBean location = null;
    boolean visible = false;
    boolean locked;

    public PrMicLocationEvent(MicLocationInfoEntity.LocationListBean location, boolean visible, boolean locked) {
        this.location = location;
        this.visible = visible;
        this.locked = locked;
    }

    public MicLocationInfoEntity.LocationListBean getLocation() {
        return location;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }
}
