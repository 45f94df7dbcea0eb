/*
 * Describes one reward item as a BaseEntity value with an image, name, price and count.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RewardBusinessItem(
    val img: String?,
    val name: String?,
    val price: Long?,
    val num: Int?
) : BaseEntity
