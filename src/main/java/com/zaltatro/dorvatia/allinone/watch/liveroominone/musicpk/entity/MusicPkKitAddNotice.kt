/*
 * Carries one notice that a kit was added in a PK, with the star's id, the kit type and the
 * remaining buy count.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * contributionUserInfo has no default, so every construction must pass it, even as null.
 */
data class MusicPkKitAddNotice(
    var pkId: String? = "",
    var starKugouId: Long = 0L,
    var kitType: Int = 0,//道具类型
    var name: String? = "",
    var chatMsg: String? = "",
    var serverTime: Long = 0,//时间
    var remainBuyCount: Int = 0,//remainBuyCount
    var addType: Int = 0,
    var contributionUserInfo: MusicPkSimpleUserInfo?,
    var iconUrl: String? = ""

    ) : BaseEntity {

}
