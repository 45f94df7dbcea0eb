package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.TaskCenterAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * Opens the daily task panel over the room when the viewer picks "dailyTask" in a room menu.
 */
public class DailyTaskDelegate extends ResettableMediaDelegate {

    public DailyTaskDelegate(FragmentActivity activity, LiveRoomHost host) {
        super(activity, host);
    }

    /**
     * Shown only while the room is in front; an app without a task center shows nothing.
     */
    public void showDailyTask() {
        if (isActivityUnavailable()) {
            return;
        }
        TaskCenterAdapter taskCenter = AdapterRegistry.getInstance().getTaskCenter();
        if (taskCenter != null && !taskCenter.isTaskCenterShowing()) {
            taskCenter.showTaskCenter(getActivity());
        }
    }
}
