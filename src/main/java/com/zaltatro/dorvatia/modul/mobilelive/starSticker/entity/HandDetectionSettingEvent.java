package com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Sets the animation shown for the gesture type; an empty resourcePath removes it.
 */
public class HandDetectionSettingEvent implements BaseMarker {

    private final String resourcePath;
    private final int type;

    public HandDetectionSettingEvent(String resourcePath, int type) {
        this.resourcePath = resourcePath;
        this.type = type;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public int getType() {
        return type;
    }
}
