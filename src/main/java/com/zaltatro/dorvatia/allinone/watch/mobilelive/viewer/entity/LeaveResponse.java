package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The star's leave (a short break from the live): when it began and ends, and the server's time
 * of the answer, all in milliseconds, so the countdown is taken against the server clock.
 */
public class LeaveResponse implements BaseEntity {
    private long leaveBeginTime;
    private long leaveEndTime;
    private long serverTime;

    public long getLeaveBeginTime() {
        return leaveBeginTime;
    }

    public long getLeaveEndTime() {
        return leaveEndTime;
    }

    public long getServerTime() {
        return serverTime;
    }
}
