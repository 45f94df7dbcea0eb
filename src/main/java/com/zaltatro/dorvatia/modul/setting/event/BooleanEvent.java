/*
 * Marker event carrying one boolean, assigned by the constructor and left as a public, mutable
 * field.
 */
package com.zaltatro.dorvatia.modul.setting.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Boolean event signal.
 */
public class BooleanEvent implements BaseMarker {

    public BooleanEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean enabled;
}
