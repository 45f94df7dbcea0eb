package com.zaltatro.dorvatia.allinone.common.autoapm

/** 接口上报配置：id 为上报的 id，status 为 1 时可以上报 */
data class ApmConfig(val id: Int = 0, val status: Int = 0)
