/*
 * Response model for gift bind user info: a code, a message and a data block holding a list of
 * bound users.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class GiftBindUserInfosEntity : BaseEntity {
    var code: String? = null
    var data: DataEntity? = null
    var msg: String? = null

    class DataEntity : BaseEntity {
        /**
         * Defaults to an empty mutable list rather than null.
         */
        var bindInfoList: MutableList<GiftBindUserInfo> = mutableListOf()
    }

    class GiftBindUserInfo : BaseEntity {
        var roomId: Long = 0
        var toKugouId: Long = 0
        var nickName: String? = ""
        var liveStatus = 0  // 开播状态
        var totalNum = 0  // 总数量
        var expireNum = 0 // 过期数量
        var expireTips: String? = ""
    }
}
