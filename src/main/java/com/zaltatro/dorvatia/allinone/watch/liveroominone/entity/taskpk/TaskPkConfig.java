package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The room's task PK settings, fetched when the task PK starts (TaskPkApi.requestConfig) and kept
 * by TaskPkManager while the room is open.
 */
public class TaskPkConfig implements BaseEntity {
    /** 1 when the task PK is open in this room. */
    public int status;
    /** Page with the rules of the task PK. */
    public String ruleUrl;

    public boolean isOpen() {
        return status == 1;
    }
}
