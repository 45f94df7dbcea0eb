package com.zaltatro.dorvatia.modul.mobilelive.bottle.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * New drift bottles arrived for the star: count is how many are unread.
 */
public class FloatBottleEvent implements BaseMarker {

    private final int count;

    public FloatBottleEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
