/*
 * Paging holder with one flat YsOrderInfoEntity list; total starts at 0, while hasNext and list
 * start as null.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsSnapOrderListResultEntity : BaseEntity {
    var total: Int? = 0
    var hasNext: Boolean? = null
    var list: List<YsOrderInfoEntity>? = null
}
