/*
 * Carries two mutable long values; any meaning comes from whoever posts and receives them.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LongPairEvent implements BaseMarker {
    public long first;
    public long second;

    public LongPairEvent(long first, long second) {
        this.first = first;
        this.second = second;
    }
}
