/*
 * Carries a count and a flag; the no-argument constructor leaves them at zero and false, and the
 * int constructor sets only count.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class CountFlagEvent implements BaseMarker {

    public boolean flag;
    public int count;

    public CountFlagEvent() {
    }

    public CountFlagEvent(int count) {
        this.count = count;
    }
}
