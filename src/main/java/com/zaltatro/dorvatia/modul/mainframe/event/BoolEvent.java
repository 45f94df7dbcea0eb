/*
 * Event carrying a single public on/off flag set at construction.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class BoolEvent implements BaseMarker {
    public boolean enabled;

    public BoolEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
