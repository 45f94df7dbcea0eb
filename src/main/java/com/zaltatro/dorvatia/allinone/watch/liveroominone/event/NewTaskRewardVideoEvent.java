/*
 * Pairs a long task id with an integer entrance type; the class implements BaseEntity rather than
 * BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class NewTaskRewardVideoEvent implements BaseEntity {

    public long taskId;
    public int entranceType;

    public NewTaskRewardVideoEvent(long taskId, int entranceType) {
        this.taskId = taskId;
        this.entranceType = entranceType;
    }
}
