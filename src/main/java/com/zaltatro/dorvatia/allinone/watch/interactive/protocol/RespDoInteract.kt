/*
 * Holds an interaction's result: both player views, costs, rewards for each side, star info, ids
 * and current time.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RespDoInteract(
        val splayerVo: IgSPlayerVo?,
        val uplayerVo: IgUPlayerVo?,
        val ucostItemResults: Array<IgCostItemResult>?,
        val srewardResults: Array<IgRewardResult>?,
        val urewardResults: Array<IgRewardResult>?,
        val interactStarInfoVo: IgInteractUserInfoVo?,
        val id: Long?,
        val ruleId: Long?,
        val currTime: Long?
) : BaseEntity
