package com.zaltatro.dorvatia.allinone.watch.taskcenter.ui;

/**
 * Handles what follows a shown reward result (TaskCenterAdapter.showRewardResult).
 */
public interface TaskRewardHandler {
}
