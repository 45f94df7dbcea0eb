package com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 礼物反馈 提示语
 */
data class GiftFeedbackTipsWapper(
    var content: GiftFeedbackTipsEvent?
) : BaseEntity
