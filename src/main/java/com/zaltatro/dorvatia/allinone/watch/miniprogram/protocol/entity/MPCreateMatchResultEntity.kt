package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * des 创建匹配
 */
class MPCreateMatchResultEntity(val rewardInfo: String, val matchRemainTime: Int, val matchId: String) : BaseEntity {
}
