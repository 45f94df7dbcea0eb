package com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo;

/**
 * What a reward claim of the task center is about: the task, the entrance it was claimed from,
 * where the user came from and whether it is the sign-in task. The setters chain.
 */
public class TaskCenterGetRewardBO {
    private long taskId;
    private int entranceType;
    private int enterSource;
    private boolean sign;

    public long getTaskId() {
        return taskId;
    }

    public TaskCenterGetRewardBO setTaskId(long taskId) {
        this.taskId = taskId;
        return this;
    }

    public int getEntranceType() {
        return entranceType;
    }

    public TaskCenterGetRewardBO setEntranceType(int entranceType) {
        this.entranceType = entranceType;
        return this;
    }

    public int getEnterSource() {
        return enterSource;
    }

    public TaskCenterGetRewardBO setEnterSource(int enterSource) {
        this.enterSource = enterSource;
        return this;
    }

    public boolean isSign() {
        return sign;
    }

    public TaskCenterGetRewardBO setSign(boolean sign) {
        this.sign = sign;
        return this;
    }
}
