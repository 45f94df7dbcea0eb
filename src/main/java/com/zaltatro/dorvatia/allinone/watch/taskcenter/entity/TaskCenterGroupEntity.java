package com.zaltatro.dorvatia.allinone.watch.taskcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A group of tasks in the task center; signIn is 1 for the sign-in group.
 */
public class TaskCenterGroupEntity implements BaseEntity {
    private int signIn;

    public int getSignIn() {
        return signIn;
    }

    public void setSignIn(int signIn) {
        this.signIn = signIn;
    }
}
