/*
 * Holds one int count, set by the constructor and read through getCount, with no setter.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class CountEvent implements BaseMarker
{
    public int getCount() { return count; }

    public CountEvent(int count) {
        this.count = count;
    }

    private int count;
}
