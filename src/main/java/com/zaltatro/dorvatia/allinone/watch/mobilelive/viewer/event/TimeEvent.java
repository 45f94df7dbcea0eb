/*
 * Carries a long time and a boolean flag, both final; the constructor takes time first.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TimeEvent implements BaseMarker {
    public final boolean flag;
    public final long time;

    public TimeEvent(long time, boolean flag) {
        this.time = time;
        this.flag = flag;
    }
}
