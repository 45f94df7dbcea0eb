package com.zaltatro.dorvatia.allinone.watch.taskcenter.ui;

import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskGetRewardResultEntity;

/**
 * Told once a reward dialog is done with the reward result it showed (closed, confirmed, or not
 * shown at all for a result without a task).
 */
public interface RewardDialogListener {
    void onRewardDialogDone(TaskGetRewardResultEntity result);
}
