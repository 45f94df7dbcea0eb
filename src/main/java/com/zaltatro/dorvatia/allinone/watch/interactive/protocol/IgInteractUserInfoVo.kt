/*
 * Groups player, push-stream and queue data; every field is nullable, and generated equals
 * compares the queueInfoVos array by reference.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class IgInteractUserInfoVo(
        val splayerVo: IgSPlayerVo?,
        val pushStreamInfoVo: IgPushStreamInfoVo?,
        val queueSize: Int?,
        val ruleId: Long?,
        val id: String?,
        val queueInfoVos: Array<IgIfyPlayerInfoVo>?,
        val currTime: Long?
) : BaseEntity
