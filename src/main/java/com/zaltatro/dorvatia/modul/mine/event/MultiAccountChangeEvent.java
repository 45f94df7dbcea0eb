package com.zaltatro.dorvatia.modul.mine.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the list of logged-in accounts changes. fromDelete is true when the change is an
 * account removed from the switch dialog, which has already updated its own list.
 */
public class MultiAccountChangeEvent implements BaseMarker {

    public final boolean fromDelete;

    public MultiAccountChangeEvent(boolean fromDelete) {
        this.fromDelete = fromDelete;
    }
}
