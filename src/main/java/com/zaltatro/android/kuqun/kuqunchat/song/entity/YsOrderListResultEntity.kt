/*
 * Splits results into one singing entry and a read-only waiting list of YsOrderInfoEntity, plus
 * nullable total and hasNext.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderListResultEntity : BaseEntity {
    var hasNext: Boolean? = null
    var total: Int? = null
    var singing: YsOrderInfoEntity? = null
    var waiting: List<YsOrderInfoEntity>? = null
}
