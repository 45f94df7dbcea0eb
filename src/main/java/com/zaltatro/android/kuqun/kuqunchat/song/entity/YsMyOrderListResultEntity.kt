/*
 * Pairs a nullable hasNext flag with a mutable, nullable list of YsOrderInfoEntity items; both
 * start as null.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsMyOrderListResultEntity : BaseEntity {
    var hasNext: Boolean? = null
    var list: MutableList<YsOrderInfoEntity>? = null
}
