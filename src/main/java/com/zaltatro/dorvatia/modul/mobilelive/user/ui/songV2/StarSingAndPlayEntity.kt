/*
 * Holds the reply shapes for the sing-and-play requests as data classes nested in one container
 * class, and each of them is a BaseEntity. The string and list fields default to empty values. The
 * numeric fields have no defaults, so they must be given whenever an instance is built.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui.songV2

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class StarSingAndPlayEntity {
    data class ModeEntity constructor(
        var modelId: String  = ""
    ,   var modelStatus: Int
    )   : BaseEntity

    data class PlaySongInfoEntity constructor(
        var mixSongId: Long
    ,   var songHash: String = ""
    ,   var songSize: Long
    ,   var duration: Int
    ,   var songName:String = ""
    ,   var singerName: String = ""
    ,   var songPic: String = ""
    ,   var extName: String = ""
    ,   var url: List<String> = ArrayList()
    ,   var backUrl: String = ""
    ,   var playId: String = ""
    ) : BaseEntity

    data class PlayHeartEntity constructor(
            var playStatus: Int
    ,       var modeStatus: Int
    ) : BaseEntity

    data class PlayConfigEntity constructor(
            var show: Int
    ,       var heartbeatTime: Int
    ) : BaseEntity


}
