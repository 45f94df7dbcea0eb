package com.zaltatro.dorvatia.allinone.watch.taskcenter.entry;

import com.zaltatro.dorvatia.allinone.watch.taskcenter.helper.FATaskCenterJumpHelper;

/**
 * Entry to the task center from outside its own pages (e.g. a task center tip in the chat).
 */
public class TaskCenterEntry {

    private TaskCenterEntry() {
    }

    public static void show() {
        FATaskCenterJumpHelper.open();
    }
}
