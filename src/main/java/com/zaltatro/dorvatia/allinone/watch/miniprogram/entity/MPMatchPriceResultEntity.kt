/*
 * Wraps a single new order id as a BaseEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class MPMatchPriceResultEntity (
        val newOrderId: String
) : BaseEntity {
}
