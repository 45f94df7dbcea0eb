package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A task of the given kind ended, successfully or not.
 */
public class TaskFinishEvent implements BaseMarker {
    public int type;
    public boolean success;

    public TaskFinishEvent(int type, boolean success) {
        this.type = type;
        this.success = success;
    }
}
