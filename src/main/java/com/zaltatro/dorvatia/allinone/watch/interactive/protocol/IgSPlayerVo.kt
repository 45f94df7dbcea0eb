/*
 * Holds a player's profile and live-room status; fields mirror IgUPlayerVo, yet the two types
 * never compare equal.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class IgSPlayerVo(
        val kugouId: Long?,
        val userLogo: String?,
        val nickName: String?,
        val roomId: Long?,
        val clientType: Int?,
        val liveType: Int?,
        val liveStatus: Int?
) : BaseEntity
