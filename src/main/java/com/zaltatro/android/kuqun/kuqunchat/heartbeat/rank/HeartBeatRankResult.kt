/*
 * Holds the Gson-mapped ranking response: a list under "data" of rank entries, each with a total
 * value and its users.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank

import com.google.gson.annotations.SerializedName
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class HeartBeatRankResult : KuqunNetResult() {

    @SerializedName("data")
    var list: List<HeartBeadRankInfo>? = null

    class HeartBeadRankInfo : BaseEntity {

        @SerializedName("total_value")
        var totalValue: Long = 0L

        var users: List<HeartBeadUserInfo?>? = null
    }

    /**
     * The rank views open only users whose id is above 0, so the default of 0 marks a user that
     * cannot be opened.
     */
    class HeartBeadUserInfo : BaseEntity {

        @SerializedName("user_id")
        var userId: Long = 0L

        @SerializedName("nickname")
        var nickName = ""

        var img = ""
    }
}
