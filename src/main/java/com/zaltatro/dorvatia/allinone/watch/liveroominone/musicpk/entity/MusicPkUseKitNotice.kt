/*
 * Holds one notice as a mutable data class implementing BaseEntity; only name and serverTime lack
 * defaults, so every construction must pass them.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MusicPkUseKitNotice(
        var roundId: String? = "",
        var chatMsg: String? = "",
        var type: Int = 0,
        var name: String,
        var starKugouId: Long = 0L,
        var serverTime: Long,
        var showTips: Boolean? = false,
        var nickName: String? = "",
        var userLogo: String? = "",
        var picUrl: String? = "",
        var desc: String? = ""
) : BaseEntity
