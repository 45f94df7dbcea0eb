/*
 * Holds one reward entry's image, name, price and position, each field nullable.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class QueueRewardVoList(
        val img: String?,
        val name: String?,
        val price: Long?,
        val position: Int?
) : BaseEntity
