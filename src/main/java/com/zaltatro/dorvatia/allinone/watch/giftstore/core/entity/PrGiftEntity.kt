package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class PrGiftEntity(
        var progressIntervalTime: Int,
        var progressInfoList: List<PrGiftDetail>?
) : BaseEntity
