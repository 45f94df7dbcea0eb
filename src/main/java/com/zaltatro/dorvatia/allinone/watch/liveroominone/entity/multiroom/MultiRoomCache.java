package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import java.util.ArrayList;

public class MultiRoomCache implements BaseMarker {
    public int mode = 1;
    public long lastTimeMs;
    public int retryCount;
    public ArrayList<Long> pendingIds = new ArrayList<>();
    /** Room of the latest mic packet. */
    public long roomId;
    /** Ids of the stars on the mics, in mic order, of the latest packet. */
    public ArrayList<Long> starList = new ArrayList<>();
    /** Layout type of the latest packet. */
    public int layoutType;

    /**
     * Clears only lastTimeMs and pendingIds; mode and retryCount keep their current values.
     */
    public void reset() {
        lastTimeMs = 0;
        pendingIds.clear();
    }
}
