package com.zaltatro.dorvatia.modul.mainframe.headline.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 歌单色值信息
 */
class SongColorInfoEntity : BaseEntity {

    // 歌单渐变开始色值
    var songStartColor:String = ""

    // 歌单渐变完成色值
    var songEndColor:String = ""

    // 歌单封面渐变开始色值
    var coverStartColor:String = ""

    // 歌单封面渐变完成色值
    var coverEndColor:String = ""

}
