/*
 * Carries one player's id, name, logo, cost results, timing, rule, container and reward data, all
 * of it nullable.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Generated equality checks both array fields by reference, so equal contents alone do not match.
 */
data class IgIfyPlayerInfoVo(
    val id: String?,
    val nickName: String?,
    val userLogo: String?,
    val ucostItemResults: Array<IgCostItemResult>?,
    val kugouId: Long?,
    val second: Int?,
    val ruleId: Long?,
    val delayInfo: DelayInfo?,
    val isUseContainer: Int?,
    val bizType: Int?,
    val containerVo: ContainerVo?,
    val queueRewardVoList: Array<QueueRewardVoList>?,
    val ext: String?,
    val ruleType: Int?
) : BaseEntity
