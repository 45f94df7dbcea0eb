package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

// 复活通知
data class MusicPkRebornNotice(
    var nickName: String? = "",
    var userLogo: String? = "",
    var desc: String? = "",
    var picUrl: String? = "",
    var roundId: String? = "",
    var chatMsg: String? = "",
    var starKugouId: Long = 0,
    var serverTime: Long,
    var rebornStatus: Int = 0,
    var helpUser: MusicPkHelperUserInfo? = null
) : BaseEntity
