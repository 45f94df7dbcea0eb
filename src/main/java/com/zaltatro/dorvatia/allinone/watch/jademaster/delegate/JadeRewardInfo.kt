package com.zaltatro.dorvatia.allinone.watch.jademaster.delegate

import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.RewardResult

/**
 * 鉴定结果推送中的奖励信息
 */
class JadeRewardInfo(
        val rewardId: String?,
        val serverRewards: Array<RewardResult>?,
        private val userRewards: Array<RewardResult>?)
