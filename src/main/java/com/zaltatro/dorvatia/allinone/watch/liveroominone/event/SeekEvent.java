/*
 * Carries a target time in milliseconds and a forced flag; the one-argument constructor leaves
 * forced at false.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SeekEvent implements BaseMarker {

    public boolean forced = false;

    public long timeMs;

    public SeekEvent(long timeMs) {
        this.timeMs = timeMs;
    }

    public SeekEvent(long timeMs, boolean forced) {
        this.timeMs = timeMs;
        this.forced = forced;
    }
}
