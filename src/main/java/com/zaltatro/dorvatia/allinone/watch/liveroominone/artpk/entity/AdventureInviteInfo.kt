/*
 * Holds an adventure invite's ids, its pk type and a nested Inviter; every field may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class AdventureInviteInfo(
    val actionId: String?,
    val inviteId: String?,
    val pkId: String?,
    val pkType: String?,
    val inviter: Inviter?
) : BaseEntity
