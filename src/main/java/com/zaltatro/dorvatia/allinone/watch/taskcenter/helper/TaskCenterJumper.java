package com.zaltatro.dorvatia.allinone.watch.taskcenter.helper;

/**
 * Opens the task center from the room's task sidebar, on its task list or its rewards. The host's
 * task center adapter opens the center without a tab choice, so both open the task center page
 * (FATaskCenterJumpHelper), which shows the user's tasks and the rewards to collect.
 */
public class TaskCenterJumper {

    private TaskCenterJumper() {
    }

    public static void openTaskTab() {
        FATaskCenterJumpHelper.open();
    }

    public static void openRewardTab() {
        FATaskCenterJumpHelper.open();
    }
}
