package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Holds a count, stored as passed with no range check.
 */
public class CountEvent implements BaseMarker {

    public int count;

    public CountEvent(int count) {
        this.count = count;
    }
}
