/*
 * Team fight part of RespGetResult; any of its four fields may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class TeamFight(
    val rank: Int?,
    val starNickName: String?,
    val starLogo: String?,
    val beatMore: Boolean?,
) : BaseEntity
