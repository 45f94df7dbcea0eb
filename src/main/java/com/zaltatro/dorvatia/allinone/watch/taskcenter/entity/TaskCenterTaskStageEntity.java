package com.zaltatro.dorvatia.allinone.watch.taskcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One stage of a staged task; its ext holds the stage's target.
 */
public class TaskCenterTaskStageEntity implements BaseEntity {
    private Ext ext;

    /** The stage's status, as a task's (TaskCenterUtils.STATUS_FINISHED: done). */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public static class Ext implements BaseEntity {
        private int target;

        public int getTarget() {
            return target;
        }

        public void setTarget(int target) {
            this.target = target;
        }
    }
}
