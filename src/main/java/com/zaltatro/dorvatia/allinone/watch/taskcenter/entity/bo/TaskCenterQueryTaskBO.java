package com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo;

/**
 * What a task query of the task center asks for: the entrance the list is shown in. The setter
 * chains.
 */
public class TaskCenterQueryTaskBO {
    private int entranceType;

    public int getEntranceType() {
        return entranceType;
    }

    public TaskCenterQueryTaskBO setEntranceType(int entranceType) {
        this.entranceType = entranceType;
        return this;
    }
}
