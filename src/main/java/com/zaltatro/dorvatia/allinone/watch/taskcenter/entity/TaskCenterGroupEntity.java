package com.zaltatro.dorvatia.allinone.watch.taskcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A group of tasks in the task center; signIn is 1 for the sign-in group.
 */
public class TaskCenterGroupEntity implements BaseEntity {
    private int signIn;
    private List<TaskCenterTaskEntity> taskList;

    public int getSignIn() {
        return signIn;
    }

    public void setSignIn(int signIn) {
        this.signIn = signIn;
    }

    public List<TaskCenterTaskEntity> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskCenterTaskEntity> taskList) {
        this.taskList = taskList;
    }
}
