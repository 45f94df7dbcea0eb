package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Content of the task PK heartbeat socket message (305103): the PK and the stage it reached. The
 * room then fetches the task PK again.
 */
public class TaskPkHeartStageInfo implements BaseEntity {
    public String taskPkId;
    public int stage;
}
