/*
 * Holds queue gift entrance values as four nullable strings: image, name, size and order, where
 * size and order are also kept as text.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class QueueGiftEntranceInfo(
    val giftImg: String?,
    val giftName: String?,
    val giftSize: String?,
    val orderStr: String?
) : BaseEntity
