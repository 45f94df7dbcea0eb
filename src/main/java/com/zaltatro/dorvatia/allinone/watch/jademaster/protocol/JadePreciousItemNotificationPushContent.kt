/*
 * Immutable payload pairing two player records with cost items, rewards, source and task types;
 * critical defaults to false when the constructor omits it.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class JadePreciousItemNotificationPushContent(
    val splayerVo: SPlayerVo?,
    val uplayerVo: UPlayerVo?,
    val ucostItemResultList: Array<CostItemResult>?,
    val urewardResults: Array<RewardResult>?,
    val sourceType: Int?,
    val taskType: Int?,
    val critical: Boolean = false
) : BaseEntity
