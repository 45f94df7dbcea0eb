package com.zaltatro.dorvatia.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 旅行配置
 */
data class TravelConfigEntity(
    //关联的旅行站点名称
    val stationName: String?,
    val activityEnabled: Boolean?,
    val activityDesc: String?
) : BaseEntity
