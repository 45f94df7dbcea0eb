package com.zaltatro.dorvatia.allinone.watch.taskcenter.helper;

import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterSignEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterTaskEntity;

/**
 * The days of a sign-in task.
 */
public class SignTaskHelper {

    /** The days already signed: the sign-in days whose status is finished. */
    public static int getSignedDays(TaskCenterTaskEntity task) {
        if (task == null || task.getSignList() == null) {
            return 0;
        }
        int days = 0;
        for (TaskCenterSignEntity day : task.getSignList()) {
            if (day != null && day.getStatus() == TaskCenterUtils.STATUS_FINISHED) {
                days++;
            }
        }
        return days;
    }
}
