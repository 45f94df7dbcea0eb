/*
 * Holds one reward outcome's fields, each nullable; price is a Long, while amount and code are
 * Ints.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class IgRewardResult(
        val type: Int?,
        val code: Int?,
        val amount: Int?,
        val rewardId: String?,
        val price: Long?,
        val goodsUrl: String?
) : BaseEntity
