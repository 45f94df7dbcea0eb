package com.zaltatro.dorvatia.modul.verticalscreen.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Frames of the studio video were dropped; the reason goes into the drop report.
 */
public class VideoDropEvent implements BaseMarker {
    private final String dropReason;

    public VideoDropEvent(String dropReason) {
        this.dropReason = dropReason;
    }

    public String getDropReason() {
        return dropReason;
    }
}
