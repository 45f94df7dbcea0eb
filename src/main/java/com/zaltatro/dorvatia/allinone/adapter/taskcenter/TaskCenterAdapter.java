/*
 * Declares the task center entry points. These open the center as a whole or by task id, handle a
 * task click with its source, and show notices in a given Dialog. They also create a task view
 * delegate, toggle a fragment's visibility, and show a group, optionally at a first visible
 * position. The rest cover reward-video delegates, reward-result display, dismissal, refresh and
 * opening a link URL.
 */
package com.zaltatro.dorvatia.allinone.adapter.taskcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterGroupEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterNoticeEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterTaskEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskGetRewardResultEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.ui.TaskRewardHandler;

/**
 * 业务大集合
 */
public interface TaskCenterAdapter {
    /**
     * IRewardVideoDelegate and TaskCenterDelegate carry no import, so by Java's rules they resolve
     * to this same package.
     */
    IRewardVideoDelegate getRewardVideoDelegate(Activity activity, TaskCenterGetRewardBO getRewardBO, int taskType);

    void openTaskCenter(Context context);
    void openTaskById(Context context, long taskId);
    void onTaskClick(Context context, TaskCenterTaskEntity entity, int source);

    void showNotice(Activity activity, Dialog dialog, TaskCenterNoticeEntity noticeEntity);

    TaskCenterDelegate createTaskView(Context context);
    void setFragmentVisible(Fragment fragment, boolean show);
    void showGroupAt(TaskCenterGroupEntity mTaskCenterGroup, int firstVisibleItemPosition);
    boolean isTaskCenterShowing();
    void showGroup(TaskCenterGroupEntity contentEntity);

    void showRewardResult(Context context, TaskGetRewardResultEntity resultEntity, TaskRewardHandler mTaskCenterGetRewardBO);

    void showTaskCenter(Context context);

    void dismiss();

    void refresh();
    void openUrl(Activity activity, String linkUrl);
}
