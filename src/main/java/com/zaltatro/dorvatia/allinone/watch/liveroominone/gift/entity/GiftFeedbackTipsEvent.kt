package com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * feedback 提示事件
 */
data class GiftFeedbackTipsEvent(
    var kugouId: Long?,
    var giftId: Int?,
    var giftName: String?,
    var giftImage: String?,
    var desc: String?
) : BaseEntity
