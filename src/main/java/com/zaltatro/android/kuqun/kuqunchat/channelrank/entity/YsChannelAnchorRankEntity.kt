/*
 * Holds a parsed anchor ranking: a list of ranked entries plus the current user's own entry, each
 * with optional rich and star grade info. Noble is declared here, but no field shown refers to it.
 */
package com.zaltatro.android.kuqun.kuqunchat.channelrank.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsChannelAnchorRankEntity : BaseEntity {

    var rankList = arrayListOf<Rank>()

    var mine: Rank? = null


    class Rank : BaseEntity {

        var userLogo = ""

        var nickName = ""

        var richInfo:RichInfo? = null

        var kugouId = 0L

        var num = 0L

        var rank = 0

        var liveMode = 0

        var groupId = 0
    }

    class RichInfo : BaseEntity {

        var active = 0   // 是否点亮

        var richGrade = 0 // 用户富豪等

        var starGrade = 0 // 用户星力等级
    }

    class Noble : BaseEntity {

        var level: Int = 0

        var name: String? = null

        var mystical: Int = 0
    }
}
