/*
 * Bundles a long time value with an int count; the constructor sets both public, writable fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TimedEvent implements BaseMarker {
    public long time;
    public int count;

    public TimedEvent(long time, int count) {
        this.time = time;
        this.count = count;
    }
}
