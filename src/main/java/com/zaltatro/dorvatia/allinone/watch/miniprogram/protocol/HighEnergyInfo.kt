/*
 * Match state for a play mode that tracks a high-energy score, with remaining and total time.
 * Every field is nullable.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class HighEnergyInfo(
    /** 是否在比赛中 */
    val inMatch: Boolean?,
    /** 比赛场次id */
    val matchId: Long?,
    /** 当前高能值 */
    val highEnergyScore: Long?,
    /** 比赛剩余时间 */
    val remainTime: Long?,
    /** 比赛总时长 */
    val totalTime: Long?,
    /** 玩法类型 */
    val type: Int?
) : BaseEntity
