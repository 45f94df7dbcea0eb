package com.zaltatro.dorvatia.allinone.watch.liveroom.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 领奖成功跳转房间
 */
data class CeremonyPrizeJumpEntity(val type: Int,// 跳转类型
                                   val roomId: Long,
                                   val jumpUrl: String?, //跳转地址
                                   val roomName: String?) : BaseEntity
