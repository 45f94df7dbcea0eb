package com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * socket事件
 */
data class GiftFeedSocketWapper(
    var content: GiftFeedBackSocketEvent? /** socket事件 **/
) : BaseEntity
