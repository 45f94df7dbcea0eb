/*
 * Holds one music PK mic user's identity, room and level fields.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Ids and level numbers are non-null and default to zero; text fields may be null.
 */
data class MusicPkMicUserInfo(
    var kugouId: Long = 0,
    var nickName: String? = "",
    var userLogo: String? = "",
    var roomId: Long = 0,
    var userId: Long = 0,
    var levelId: Int = 0,
    var levelStars: Int = 0,
    var levelImg: String? = "",
    var levelTitle: String? = ""
) : BaseEntity
