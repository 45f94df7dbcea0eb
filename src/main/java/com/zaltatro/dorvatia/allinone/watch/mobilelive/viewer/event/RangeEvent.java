/*
 * Carries start and end ints, public and also exposed through getters; the constructor does not
 * require start to be at most end.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RangeEvent implements BaseMarker {
    public int end;
    public int start;

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public RangeEvent(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
