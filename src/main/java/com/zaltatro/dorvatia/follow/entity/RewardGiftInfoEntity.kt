package com.zaltatro.dorvatia.follow.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * The gift just sent as a reward to a followed star: filled from the send response and the
 * selected gift, then shown by RewardGiftDialog and resent by the follow page.
 */
class RewardGiftInfoEntity : BaseEntity {
    var mGiftId: Int = 0
    var mGiftCount: Int = 0
    var mGiftName: String = ""
    var mGiftImg: String = ""
    var mGlobalId: String = ""

    fun getGiftId(): Int = mGiftId

    fun getGiftNum(): Int = mGiftCount
}
