package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Carries updated mic seat infos; the party info delegate shows each seat of it again.
 */
public class MicLocationUpdateEvent implements BaseMarker {
    public final MicLocationInfoEntity locationInfo;

    public MicLocationUpdateEvent(MicLocationInfoEntity locationInfo) {
        this.locationInfo = locationInfo;
    }
}
