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

    /**
     * The offline room posts true when its video starts playing and false when it stops: the count
     * of offline videos playing, 1 or 0.
     */
    public CountEvent(boolean playing) {
        this(playing ? 1 : 0);
    }
}
