/*
 * Holds an invitation id, its game and invitation status codes, and an optional status text.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MPInviteStateInfoEntity(
        val invitationId :String,
        val gameStatus: Int,
        val invitationStatus: Int,
        val gameStatusText: String?
) : BaseEntity
