package com.zaltatro.dorvatia.modul.mobilelive.bottle.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The number of the star's newest drift bottles changed (for the bottle entrance's badge).
 */
public class BottleNewestCountEvent implements BaseMarker {
    public final int count;

    public BottleNewestCountEvent(int count) {
        this.count = count;
    }
}
