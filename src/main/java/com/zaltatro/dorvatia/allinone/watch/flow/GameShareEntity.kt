package com.zaltatro.dorvatia.allinone.watch.flow

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class GameShareEntity : BaseEntity {
    var miniappPath = ""
    var miniappData = ""
    var miniappCover = ""
    var tips = ""
    var shareTitle = ""
    var maxPrice = ""
    var pic = ""
    var num = 0
    var dayHelpNum = 0
    val topTitle: String
        get() = if (shareTitle == "") "分享好友，好友完成助力即可得抽奖券" else shareTitle
}
