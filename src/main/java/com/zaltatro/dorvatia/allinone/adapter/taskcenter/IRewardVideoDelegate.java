/*
 * show() returns nothing; a reward reaches the caller only as the TaskCenterGetRewardBO handed to
 * the listener set through setOnRewardListener.
 */
package com.zaltatro.dorvatia.allinone.adapter.taskcenter;

import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO;

/**
 * 激励视频：展示视频广告，看完后通过监听回调发放奖励
 */
public interface IRewardVideoDelegate {
    void show();

    void setOnRewardListener(OnRewardListener listener);

    interface OnRewardListener {
        void onReward(TaskCenterGetRewardBO bo);
    }
}
