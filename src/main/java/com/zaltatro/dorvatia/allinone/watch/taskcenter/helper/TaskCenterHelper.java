package com.zaltatro.dorvatia.allinone.watch.taskcenter.helper;

/**
 * Handles the live room's task center entrance: a click on the entrance opens the new task center.
 */
public class TaskCenterHelper {

    private TaskCenterHelper() {
    }

    public static void onEntranceClick() {
        FATaskCenterJumpHelper.open();
    }
}
