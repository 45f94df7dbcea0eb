package com.zaltatro.dorvatia.allinone.watch.kugouvip.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The partner-app vip task of the user: whether this is the user's first login here (isFirstLogin
 * 1) and whether the user has already taken the task (isReceiveTask 1).
 */
public class KugouVipTaskEntity implements BaseEntity {
    private int isFirstLogin;
    private int isReceiveTask;

    public boolean isFirstLogin() {
        return isFirstLogin == 1;
    }

    public boolean isReceiveTask() {
        return isReceiveTask == 1;
    }
}
