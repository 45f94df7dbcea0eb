/*
 * Holds one cost entry's type, code, amount and price; any may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class IgCostItemResult(val type: Int?, val code: Long?, val amount: Int?, val price: Long?) : BaseEntity
