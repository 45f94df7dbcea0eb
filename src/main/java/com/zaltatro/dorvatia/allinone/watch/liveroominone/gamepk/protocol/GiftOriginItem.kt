/*
 * Maps one game name to its gift IDs, with both defaulting to empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class GiftOriginItem(
    val gameName: String = "",
    val giftIds: MutableList<Int> = mutableListOf()
) : BaseEntity
