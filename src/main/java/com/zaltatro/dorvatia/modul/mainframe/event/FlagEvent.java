/*
 * Event holding a private boolean flag given at construction.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FlagEvent implements BaseMarker {
    private boolean enabled;

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
