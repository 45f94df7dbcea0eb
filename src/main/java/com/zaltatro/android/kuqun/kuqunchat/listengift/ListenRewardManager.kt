/*
 * Keeps one shared reward list and rebuilds it on each updateRewards call. Every call clears the
 * list, copies in each incoming item in order, and sets a private flag for whether an online
 * reward is present.
 */
package com.zaltatro.android.kuqun.kuqunchat.listengift

import android.util.Log
import com.zaltatro.android.kuqun.kuqunchat.entities.DataBeanList

object ListenRewardManager {
    private var tag = "ListenRewardManager"

    var rewardList: MutableList<DataBeanList.DataBean2>? = ArrayList()
        private set
    private var hasOnlineReward = true

    fun updateRewards(entity: DataBeanList?) {
        // A null entity returns before the clear, so the previous list stays as it was.
        entity ?: return
        // The flag starts true when dataBeans is null or empty, so an empty payload also ends with
        // hasOnlineReward true.
        var hasHiddenReward = entity.dataBeans.isNullOrEmpty()
        Log.i(tag, "dataitem = ${entity.dataBeans}")
        rewardList?.clear()

        entity.dataBeans?.let {
            for (dataitem in it) {
                rewardList?.add(dataitem)
                Log.i(tag, "dataitem = $dataitem")

                // Any single item with show 1 and sign "online_reward" sets the flag; later items
                // cannot clear it.
                if (dataitem.show == 1 && "online_reward" == dataitem.sign) {
                    hasHiddenReward = true
                }
            }
        }
        hasOnlineReward = hasHiddenReward
    }
}
