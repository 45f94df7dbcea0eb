package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class PrGiftDetail(
        var prGiftId: Int,
        var description: String,
        var progress: Double,
) : BaseEntity
