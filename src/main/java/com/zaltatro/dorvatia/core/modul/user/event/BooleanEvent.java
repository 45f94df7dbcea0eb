/*
 * Event object carrying one public, mutable boolean flag, set by the constructor.
 */
package com.zaltatro.dorvatia.core.modul.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class BooleanEvent implements BaseMarker {

    public boolean flag = false;

    public BooleanEvent(boolean flag) {
        this.flag = flag;
    }
}
