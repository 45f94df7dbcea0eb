/*
 * Holds one nullable invite code string, empty by default, as a BaseEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.flow.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class FissionInviteCodeEntity(
    val inviteCode: String? = ""
) : BaseEntity
