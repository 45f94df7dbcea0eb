package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The star's day task list, as answered by the day task service: each task's name and how much
 * of it is done.
 */
public class LiveTaskEntity implements BaseEntity {
    public List<DayTask> list;

    public static class DayTask implements BaseEntity {
        public String taskName;
        public int finishCount;
        public int totalCount;

        public boolean isFinished() {
            return totalCount > 0 && finishCount >= totalCount;
        }
    }
}
