package com.zaltatro.dorvatia.allinone.watch.taskcenter.helper;

import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.TaskCenterAdapter;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

/**
 * Opens the new task center (the host's task center page, through the task center adapter). It
 * is opened from the application, so it works from any screen of the live room.
 */
public class FATaskCenterJumpHelper {

    private FATaskCenterJumpHelper() {
    }

    public static void open() {
        TaskCenterAdapter adapter = AdapterRegistry.getInstance().getTaskCenter();
        if (adapter != null) {
            adapter.openTaskCenter(DorvatiaRouter.getApplication());
        }
    }
}
