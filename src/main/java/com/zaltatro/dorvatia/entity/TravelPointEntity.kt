package com.zaltatro.dorvatia.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 旅行公共配置
 */
data class TravelPointEntity(
    val completedCountryCount: Int?,
    val joinedCountryCount: Int?,
    val entrancePage: String?,
    val entranceHalfPage: String?
) : BaseEntity
