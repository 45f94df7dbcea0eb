package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ChorusCountdownEvent implements BaseMarker {
    private boolean flag = false;
    private int count;

    /**
     * Only count can be read back; flag has no getter.
     */
    public ChorusCountdownEvent(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
