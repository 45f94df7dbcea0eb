package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 *@title 转鉴
 */
data class RespDoTrsIfy(
        val ifyPlayerInfoVoList: Array<IfyPlayerInfoVo>?, // 被转鉴的人
        val srewardResults: Array<RewardResult>?, // 被转鉴的人获得的奖励信息
        val ucostItemResultList: Array<CostItemResult>?, // 发起转鉴的人消耗的鉴宝道具
        val urewardResults: Array<RewardResult>? // 发起转鉴的人获得的奖励信息
) : BaseEntity
