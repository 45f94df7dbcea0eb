/*
 * Plain data holder for one ranked user in a music PK, with contributionValue alongside ids and
 * profile fields.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * nickName and userLogo are nullable, so readers must handle null even though defaults are set.
 */
data class MusicPkSimpleUserInfo(
    var kugouId: Long = 0L,
    var nickName: String? = "",
    var userLogo: String? = "",
    var contributionValue: Long = 0,
    var userId: Long = 0L
) : BaseEntity
