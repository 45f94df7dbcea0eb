/*
 * Holds one task parsed from a task center answer, read and written through plain getters and
 * setters. The task helpers read its lists and numbers: sign-in days for the sign-in task, stages
 * for staged tasks, and status and template for finish checks and reward videos.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One task of the task center: its id, template and name, where it jumps to, and its sign-in
 * days or stages.
 */
public class TaskCenterTaskEntity implements BaseEntity {
    private long taskId;
    /**
     * TaskStageHelper.getRewardVideoScene uses it for a reward that is not a sign-in one, for
     * example template 5 gives scene 5.
     */
    private int templateId;
    /**
     * Defaults to an empty string, so a task whose answer lacks it reads "" and not null; the
     * setter can still store null.
     */
    private String name = "";
    private int roomJumpType;
    private String jumpUrl = "";
    /**
     * A non-empty list marks the sign-in task for TaskCenterUtils.getSignInTask, and
     * SignTaskHelper counts its finished days.
     */
    private List<TaskCenterSignEntity> signList;
    /**
     * TaskStageHelper.findCurrentStageIndex takes the first of these stages that is not finished.
     */
    private List<TaskCenterTaskStageEntity> stageList;
    /**
     * It equals TaskCenterUtils.STATUS_FINISHED (2) when the task is finished, which is the value
     * isTaskFinished checks.
     */
    private int status;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRoomJumpType() {
        return roomJumpType;
    }

    public void setRoomJumpType(int roomJumpType) {
        this.roomJumpType = roomJumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public List<TaskCenterSignEntity> getSignList() {
        return signList;
    }

    public void setSignList(List<TaskCenterSignEntity> signList) {
        this.signList = signList;
    }

    public List<TaskCenterTaskStageEntity> getStageList() {
        return stageList;
    }

    public void setStageList(List<TaskCenterTaskStageEntity> stageList) {
        this.stageList = stageList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
