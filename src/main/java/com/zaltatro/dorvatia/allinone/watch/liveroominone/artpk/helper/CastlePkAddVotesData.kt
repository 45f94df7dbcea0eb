/*
 * Pairs an optional description with an optional chat message; either may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class CastlePkAddVotesData(
    val desc: String?,
    val chatMessage: String?
) : BaseEntity
