/*
 * Gson response model for reward tasks: Data wraps the task list and a server time, and each
 * Reward carries an id, status and time.
 */
package com.zaltatro.android.kuqun.kuqunchat.listengift

import com.google.gson.annotations.SerializedName
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class ListenRewardResult : KuqunNetResult() {
    var data: Data? = null

    data class Data(
        @SerializedName("options")
        var rewardList: List<Reward>? = null
    ) : BaseEntity {
        /**
         * LiveRewardDelegate multiplies this by 1000 and treats the result as milliseconds.
         */
        var time: Long = 0
    }

    data class Reward(
        @SerializedName("task_id")
        var taskId: Int = 0
    ) : BaseEntity {
        /**
         * Statuses used by LiveRewardDelegate: 0 not done, 1 ready to claim, 2 claimed.
         */
        var status = 0
        var time = 0
    }
}
