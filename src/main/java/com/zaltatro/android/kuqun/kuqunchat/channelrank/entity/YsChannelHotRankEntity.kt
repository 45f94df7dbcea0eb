/*
 * Holds a parsed hot ranking shaped like the anchor ranking, but each entry carries a mystical
 * value instead of live mode and group id. mine stays null until it is set.
 */
package com.zaltatro.android.kuqun.kuqunchat.channelrank.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsChannelHotRankEntity : BaseEntity {

    var mine: Rank? = null

    var rankList: List<Rank> = arrayListOf()


    class Rank : BaseEntity {

        var userLogo = ""

        var nickName = ""

        var richInfo: RichInfo? = null

        var kugouId = 0L

        var mystical = 0

        var num = 0L

        var rank = 0
    }

    class RichInfo : BaseEntity {

        var active: Int = 0

        var richGrade: Int = 0

        var starGrade: Int = 0
    }
}
