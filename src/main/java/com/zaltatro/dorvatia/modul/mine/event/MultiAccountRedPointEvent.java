package com.zaltatro.dorvatia.modul.mine.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the live red point of the other logged-in accounts changes. autoSwitch is true when
 * the change came from the silent or user-status refresh, false when a live count changed.
 */
public class MultiAccountRedPointEvent implements BaseMarker {

    public final boolean autoSwitch;

    public MultiAccountRedPointEvent(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }
}
