/*
 * Holds a task's award count, award type and refresh interval as public integer fields, with two
 * task-type constants.
 */
package com.zaltatro.android.kuqun.kuqunchat.taskcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class TaskStatusEntity implements BaseEntity {

    public int awardNum;
    public int awardType;
    public int refreshInterval;

    public static final int TASK_TYPE_UPGRADE = 1;
    public static final int TASK_TYPE_AWARD = 2;
}
