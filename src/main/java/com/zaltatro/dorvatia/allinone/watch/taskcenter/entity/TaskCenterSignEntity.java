package com.zaltatro.dorvatia.allinone.watch.taskcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One day of a sign-in task: its status and the ad task that goes with it.
 */
public class TaskCenterSignEntity implements BaseEntity {
    private long adTaskId;
    private int status;

    public long getAdTaskId() {
        return adTaskId;
    }

    public void setAdTaskId(long adTaskId) {
        this.adTaskId = adTaskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
