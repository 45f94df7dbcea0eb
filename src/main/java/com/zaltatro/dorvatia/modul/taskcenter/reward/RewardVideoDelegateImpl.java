package com.zaltatro.dorvatia.modul.taskcenter.reward;

import android.app.Activity;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.adapter.taskcenter.IRewardVideoDelegate;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO;

/**
 * The reward video of one task (stand-in for the ad SDK, which this build does not carry): show()
 * has no video ad to play, so the video is never watched to its end and the reward listener is
 * never told; TaskCenterRewardHelper.isRewardVideoSupport() says so beforehand.
 */
public class RewardVideoDelegateImpl implements IRewardVideoDelegate {

    private static final String TAG = "RewardVideoProcess";

    private final TaskCenterGetRewardBO rewardBo;
    private final int rewardSubTaskId;
    private OnRewardListener listener;

    public RewardVideoDelegateImpl(Activity activity, TaskCenterGetRewardBO rewardBo, int rewardSubTaskId) {
        this.rewardBo = rewardBo;
        this.rewardSubTaskId = rewardSubTaskId;
    }

    @Override
    public void show() {
        Log.d(TAG, "no reward video ad to play for task " + (rewardBo != null ? rewardBo.getTaskId() : 0)
                + ", sub task " + rewardSubTaskId + "; no reward");
    }

    @Override
    public void setOnRewardListener(OnRewardListener listener) {
        this.listener = listener;
    }
}
