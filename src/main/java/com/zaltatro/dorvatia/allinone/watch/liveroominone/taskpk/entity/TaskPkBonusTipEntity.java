package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A bonus tip of the task PK, shown for a while in the round header.
 */
public class TaskPkBonusTipEntity implements BaseEntity {
    public String taskPkId;
    /** Text of the tip. */
    public String tips;
    /** How long the tip stays, in seconds. */
    public int duration;
}
