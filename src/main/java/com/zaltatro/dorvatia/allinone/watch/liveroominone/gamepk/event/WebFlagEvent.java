/*
 * Event object holding a single on/off flag, set at construction and read through its public
 * field.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class WebFlagEvent implements BaseMarker {

    public boolean enabled;

    public WebFlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
