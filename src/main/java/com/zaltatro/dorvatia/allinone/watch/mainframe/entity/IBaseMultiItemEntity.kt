/*
 * Contract for entities with a fill-line flag plus a mutable position and span index.
 */
package com.zaltatro.dorvatia.allinone.watch.mainframe.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

interface IBaseMultiItemEntity : BaseEntity {
    val isItemFillInLine: Boolean
    var itemPosition: Int
    var itemSpanIndex: Int
}
