/*
 * Event object carrying one int state code, read through getCode. The static values 0, 1 and 2
 * name the idle, active and done states.
 */
package com.zaltatro.dorvatia.core.modul.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StateEvent implements BaseMarker {

    public static int stateIdle = 0;
    public static int stateActive = 1;
    public static int stateDone = 2;

    private int code;

    public StateEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
