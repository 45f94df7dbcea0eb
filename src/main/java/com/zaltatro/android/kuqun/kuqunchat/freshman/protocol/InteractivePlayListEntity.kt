/*
 * Models the play list response as a BaseEntity holding a mutable list of PlayMethodEntity
 * entries. Each entry is a flat set of defaulted fields describing a play method and its gift.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 玩法列表接口
 */
class InteractivePlayListEntity : BaseEntity {
    /**
     * Defaults to an empty ArrayList, so an unfilled entity gives an empty list rather than null.
     */
    var playList: MutableList<PlayMethodEntity> = arrayListOf()

    class PlayMethodEntity : BaseEntity {
        var id: Long = 0

        var playName: String? = null

        var playIntroduce: String? = null

        var playLogo: String? = null

        var sort: Long = 0

        var giftId: Long = 0

        var giftName: String? = null

        var giftType: Int = 0

        var coin: Long = 0

        var freedGoodNum: Int = 0

        var type: Long = 0

        var giftImg: String? = null

        var giftExtra: String? = null

        var status: Int = 0

        var giftNum: Int = 0

        var freeGoodId: Long = 0
    }
}
