package com.zaltatro.dorvatia.allinone.watch.aisong.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * The AI song banner a singer's music page shows; bannerUrl is empty when there is none.
 */
data class AIBrandSettingEntity(
    var bannerUrl: String = "",
) : BaseEntity
