package com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Starts (start true) or stops hand detection on the live picture.
 */
public class HandDetectionSwitchEvent implements BaseMarker {

    private final boolean start;

    public HandDetectionSwitchEvent(boolean start) {
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }
}
