/*
 * Holds a user logo, nickname, energy and rank, all nullable and read-only after construction.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class Player(
    val userLogo: String?,
    val nickName: String?,
    val energy: Int?,
    val rank: Int?
) : BaseEntity
