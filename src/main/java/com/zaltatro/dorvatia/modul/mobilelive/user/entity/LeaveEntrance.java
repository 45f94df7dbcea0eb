package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Whether the star may take a leave (a short break from the live) from the settings panel: gray
 * is 1 while the leave entry is open to the star, and leaveLimitTime is the longest leave, in
 * milliseconds.
 */
public class LeaveEntrance implements BaseEntity {
    private int gray;
    private long leaveLimitTime;

    public boolean isGray() {
        return gray == 1;
    }

    public long getLeaveLimitTime() {
        return leaveLimitTime;
    }
}
