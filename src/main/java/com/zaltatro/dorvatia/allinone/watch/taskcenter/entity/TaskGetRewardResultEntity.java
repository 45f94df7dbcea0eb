package com.zaltatro.dorvatia.allinone.watch.taskcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO;

/**
 * The answer to a reward request: the reward and its type, the ad task offered on top, and the
 * task and request it belongs to (set by the caller after parsing).
 */
public class TaskGetRewardResultEntity implements BaseEntity {
    private String reward = "";
    private int rewardType;
    private long adTaskId;
    private TaskCenterTaskEntity task;
    private TaskCenterGetRewardBO taskGetRewardBo;

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public long getAdTaskId() {
        return adTaskId;
    }

    public void setAdTaskId(long adTaskId) {
        this.adTaskId = adTaskId;
    }

    public TaskCenterTaskEntity getTask() {
        return task;
    }

    public void setTask(TaskCenterTaskEntity task) {
        this.task = task;
    }

    public TaskCenterGetRewardBO getTaskGetRewardBo() {
        return taskGetRewardBo;
    }

    public void setTaskGetRewardBo(TaskCenterGetRewardBO taskGetRewardBo) {
        this.taskGetRewardBo = taskGetRewardBo;
    }
}
