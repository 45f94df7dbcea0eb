/*
 * Holds a title, tips and a list of entries, each storing a user's id, rich level, logo, nickname,
 * and online and gift descriptions.
 */
package com.zaltatro.dorvatia.callbackstar.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 在线富一代和大哥列表
 */
class RichManOnlineListEntity : BaseEntity {
    var title: String = ""
    var tips: String = ""

    class SingleEntity : BaseEntity {
        var kugouId = 0L
        var richLevel = 0
        var userLogo = ""
        var nickName = ""
        var onlineDesc = ""
        var giftWatchDesc = ""
    }


    var list: MutableList<SingleEntity> = ArrayList()


}
