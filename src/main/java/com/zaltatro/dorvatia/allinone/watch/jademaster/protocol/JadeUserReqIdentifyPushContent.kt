/*
 * Content carried by JadeUserReqIdentifyPushData, where every reference field may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * taskType defaults to 0 when constructed without it.
 */
data class JadeUserReqIdentifyPushContent(val splayerVo: SPlayerVo?, val uplayerVo: UPlayerVo?, val infoResult: InfoResult?,
                                          val pushStreamInfoVo: PushStreamInfoVo?,
                                          val taskType: Int = 0
) : BaseEntity
