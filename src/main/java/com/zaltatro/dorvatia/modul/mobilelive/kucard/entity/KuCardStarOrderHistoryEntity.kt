/*
 * Data holder for one order history record: time, id, nickname, state, coins and refund, entry and
 * view counts, and an effectiveness flag.
 */
package com.zaltatro.dorvatia.modul.mobilelive.kucard.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class KuCardStarOrderHistoryEntity : BaseEntity {
    var orderTime: Long = 0
    var orderId: String = ""
    var nickName: String = ""
    var state: Int = 0
    var coins: Int = 0
    var refundCoins: Long = 0
    var enterNum: Long = 0
    var actualViewNum: Long = 0
    var effectiveness: Boolean = false
}
