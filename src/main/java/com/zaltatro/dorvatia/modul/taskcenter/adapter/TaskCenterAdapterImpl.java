/*
 * Gives the live module access to the task center. Showing state, the shown group, its list
 * position and a context are kept in static fields, so every instance shares them. showTaskCenter
 * keeps the application context, marks the center as shown and opens it. showGroupAt stores the
 * group and opens the center only if a context is kept and it is not already shown. dismiss clears
 * the flag and the group. A task click follows the task's jump url when it can, and otherwise
 * opens the task center page with the task id.
 */
package com.zaltatro.dorvatia.modul.taskcenter.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.adapter.taskcenter.IRewardVideoDelegate;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.TaskCenterAdapter;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.TaskCenterDelegate;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterGroupEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterNoticeEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterTaskEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskGetRewardResultEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.ui.TaskRewardHandler;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.taskcenter.manager.TaskCenterManager;
import com.zaltatro.dorvatia.modul.taskcenter.reward.RewardVideoDelegateImpl;
import com.zaltatro.dorvatia.router.FARouterManager;

/**
 * The live module's way into the host's task center: opens the task center page (on a task or a
 * group), follows a task's jump url, shows rewards and notices, and keeps which group is shown.
 */
public class TaskCenterAdapterImpl implements TaskCenterAdapter {

    /** Router id of the task center page. */
    private static final int PAGE_TASK_CENTER = 974662745;
    /**
     * Bundle key that carries the task id to the task center page.
     */
    private static final String EXTRA_TASK_ID = "KEY_TASK_ID";

    /**
     * Static fields are shared by every instance and last as long as the process.
     */
    private static boolean sShowing;
    private static TaskCenterGroupEntity sGroup;
    private static int sGroupPosition;
    /**
     * Set only by showTaskCenter. Until then, showGroupAt stores the group but opens nothing.
     */
    private static Context sContext;

    /** A task center view made for a context. */
    private static final class TaskView implements TaskCenterDelegate {
        final Context context;

        TaskView(Context context) {
            this.context = context;
        }
    }

    @Override
    public IRewardVideoDelegate getRewardVideoDelegate(Activity activity, TaskCenterGetRewardBO getRewardBO, int taskType) {
        return new RewardVideoDelegateImpl(activity, getRewardBO, taskType);
    }

    @Override
    public void openTaskCenter(Context context) {
        // The showing flag is not set here; only showTaskCenter sets it.
        ApplicationController.openTaskCenter(context);
    }

    @Override
    public void openTaskById(Context context, long taskId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_TASK_ID, taskId);
        FARouterManager.getInstance().startActivity(context, PAGE_TASK_CENTER, bundle);
    }

    @Override
    public void onTaskClick(Context context, TaskCenterTaskEntity entity, int source) {
        if (entity == null) {
            return;
        }
        String url = entity.getJumpUrl();
        // openUrl needs an Activity, so a task with a url clicked from any other context opens by
        // task id instead.
        if (!TextUtils.isEmpty(url) && context instanceof Activity) {
            openUrl((Activity) context, url);
        } else {
            openTaskById(context, entity.getTaskId());
        }
    }

    @Override
    public void showNotice(Activity activity, Dialog dialog, TaskCenterNoticeEntity noticeEntity) {
        // Nothing happens when the activity is gone or the dialog is already up, so a notice
        // cannot be shown twice.
        if (activity == null || activity.isFinishing() || dialog == null || dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public TaskCenterDelegate createTaskView(Context context) {
        return new TaskView(context);
    }

    @Override
    public void setFragmentVisible(Fragment fragment, boolean show) {
        // A fragment that is not added has no parent manager, and getParentFragmentManager would
        // throw.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentManager manager = fragment.getParentFragmentManager();
        if (show) {
            // commitAllowingStateLoss does not throw after the state is saved; in that case the
            // change can be lost on restore.
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void showGroupAt(TaskCenterGroupEntity mTaskCenterGroup, int firstVisibleItemPosition) {
        // The group is stored before opening, so the page can read it through getShownGroup.
        // showGroup(g) stores g at position 0.
        sGroup = mTaskCenterGroup;
        sGroupPosition = firstVisibleItemPosition;
        if (sContext != null && !sShowing) {
            showTaskCenter(sContext);
        }
    }

    @Override
    public boolean isTaskCenterShowing() {
        return sShowing;
    }

    @Override
    public void showGroup(TaskCenterGroupEntity contentEntity) {
        showGroupAt(contentEntity, 0);
    }

    /** The group the task center shows and the list position it starts at. */
    public static TaskCenterGroupEntity getShownGroup() {
        return sGroup;
    }

    public static int getShownGroupPosition() {
        return sGroupPosition;
    }

    @Override
    public void showRewardResult(Context context, TaskGetRewardResultEntity resultEntity, TaskRewardHandler mTaskCenterGetRewardBO) {
        // Only a result with non-empty reward text is shown, as a toast.
        if (context == null || resultEntity == null || TextUtils.isEmpty(resultEntity.getReward())) {
            return;
        }
        FxToast.show(context, resultEntity.getReward());
    }

    @Override
    public void showTaskCenter(Context context) {
        // The application context is stored instead of the activity, so the static field does not
        // hold the activity. context must not be null.
        sContext = context.getApplicationContext();
        sShowing = true;
        openTaskCenter(context);
    }

    @Override
    public void dismiss() {
        // sContext is kept, so a later showGroupAt can open the center again.
        sShowing = false;
        sGroup = null;
        sGroupPosition = 0;
    }

    @Override
    public void refresh() {
        // The task states are fetched again when the task center next asks for them.
        TaskCenterManager.getInstance().clear();
    }

    @Override
    public void openUrl(Activity activity, String linkUrl) {
        // A null activity or an empty link does nothing.
        if (activity == null || TextUtils.isEmpty(linkUrl)) {
            return;
        }
        ApplicationController.showBrowser(activity, linkUrl);
    }
}
