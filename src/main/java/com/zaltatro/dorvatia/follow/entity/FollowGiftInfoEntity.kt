/*
 * Holds a gift's id, coin value, count, name and logo, as nested in the intimacy info.
 */
package com.zaltatro.dorvatia.follow.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class FollowGiftInfoEntity(
    val giftId: Int,
    val giftCoin: Int,
    val giftNum: Int,
    val giftName: String,
    val giftLogo: String
) : BaseEntity
