package com.zaltatro.dorvatia.allinone.watch.taskcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One stage of a staged task; its ext holds the stage's target.
 */
public class TaskCenterTaskStageEntity implements BaseEntity {
    private Ext ext;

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
