package com.zaltatro.dorvatia.allinone.watch.taskcenter.helper;

import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterGroupEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterTaskEntity;

import java.util.List;

/**
 * Reads tasks of the task center groups.
 */
public class TaskCenterUtils {

    /** Task status of a finished task (the sidebar reads the same value as complete). */
    public static final int STATUS_FINISHED = 2;

    /**
     * The sign-in task of a group: the first task that carries sign-in days, or null.
     */
    public static TaskCenterTaskEntity getSignInTask(TaskCenterGroupEntity group) {
        if (group == null) {
            return null;
        }
        List<TaskCenterTaskEntity> tasks = group.getTaskList();
        if (tasks == null) {
            return null;
        }
        for (TaskCenterTaskEntity task : tasks) {
            if (task != null && task.getSignList() != null && !task.getSignList().isEmpty()) {
                return task;
            }
        }
        return null;
    }

    public static boolean isTaskFinished(TaskCenterTaskEntity task) {
        return task != null && task.getStatus() == STATUS_FINISHED;
    }
}
