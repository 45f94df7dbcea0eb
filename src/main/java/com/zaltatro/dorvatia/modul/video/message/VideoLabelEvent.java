/*
 * Marker event pairing a label string with an enabled flag; both are set only in the constructor
 * and read through getters.
 */
package com.zaltatro.dorvatia.modul.video.message;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class VideoLabelEvent implements BaseMarker {
    private String label = "";
    private boolean enabled = false;

    public VideoLabelEvent(String label, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;

    }

    public boolean getEnabled() {
        return enabled;
    }
}
