/*
 * Checks whether the current user has a pending reward and reports the outcome through callBack.
 * The value is true when nothing was shown or the load failed, and false when a reward was handed
 * to showReward or the activity is destroyed or finishing. checkReward starts the load through
 * RewardApi, and RewardCallback decides on the result; each path here invokes callBack exactly
 * once.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.helper

import android.app.Activity
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardModel
import com.zaltatro.dorvatia.allinone.watch.songsquare.network.RewardApi
import com.zaltatro.dorvatia.allinone.watch.songsquare.network.SongSquareCallbacks

public object RewardHelper {
    public fun checkReward(activity: Activity?, callBack: Function1<Boolean, Unit>) {
        // With no activity nothing can be shown, so the answer is true at once.
        if (activity == null) {
            callBack.invoke(true);
            return;
        }
        RewardApi(activity).loadRewards(1, RewardCallback(callBack, activity));
    }

    private class RewardCallback : SongSquareCallbacks.ResultCallback<List<RewardModel>> {
        private final val callBack: Function1<Boolean, Unit>;

        private final val activity: Activity;

        public constructor(callBack: Function1<Boolean, Unit>, activity: Activity) {
            this.callBack = callBack;
            this.activity = activity;
        }

        public override fun onFail(errorCode: Int?, errorMsg: String?) {
            // A failed load answers true, as if there were no reward.
            callBack.invoke(true);
        }

        public override fun onSuccess(data: List<RewardModel>?) {
            // A destroyed or finishing activity answers false and shows nothing.
            if (activity.isDestroyed() || activity.isFinishing()) {
                callBack.invoke(false);
                return;
            }
            if (data != null && !data.isEmpty()) {
                // Show the first unclaimed reward of type 1 or 2 that belongs to the current user
                for (model in data) {
                    if (model != null && model.status == 0 && (model.rewardType == 2 || model.rewardType == 1) && model.kugouId == GlobalUser.getKugouId()) {
                        // callBack gets false before showReward is called; for example, status 0
                        // with rewardType 1 and the current user's id matches, while status 1 or
                        // rewardType 3 is skipped.
                        callBack.invoke(false);
                        AdapterRegistry.getInstance().getLiveRoomHelper().showReward(activity, model);
                        return;
                    }
                }
            }
            // A null list, an empty list or no matching entry all answer true.
            callBack.invoke(true);
        }
    }
}
