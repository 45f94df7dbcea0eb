package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ChorusCountdownEvent implements BaseMarker {
    private boolean flag = false;
    private int count;

    /**
     * ChorusDelegate posts (switch state, room id); the room id is read back as count or roomId,
     * flag has no getter.
     */
    public ChorusCountdownEvent(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getRoomId() {
        return count;
    }
}
