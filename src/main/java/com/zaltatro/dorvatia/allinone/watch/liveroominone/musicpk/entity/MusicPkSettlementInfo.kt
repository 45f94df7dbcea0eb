/*
 * Plain data holder for a music PK result: winner and loser star entries, a ranked user list and
 * an Int draw field.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Both star entries and rankList default to null, so readers must null-check them.
 */
data class MusicPkSettlementInfo(
    var winnerUser: MusicPkSimpleStarInfo? = null,
    var loserUser: MusicPkSimpleStarInfo? = null,
    var rankList: MutableList<MusicPkSimpleUserInfo>? = null,
    var draw: Int = 0
) : BaseEntity
