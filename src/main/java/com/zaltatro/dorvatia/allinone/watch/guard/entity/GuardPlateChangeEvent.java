package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the guard plate changes: its name and state, as GuardPlateEntity keeps them.
 */
public class GuardPlateChangeEvent implements BaseMarker {
    public final String plateName;
    public final int state;

    public GuardPlateChangeEvent(String plateName, int state) {
        this.plateName = plateName;
        this.state = state;
    }
}
