/*
 * Carries one notice's nickname, images, operation code, text and ids as a mutable BaseEntity data
 * class.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Only roundId rejects null; the other strings default to empty and the numbers default to zero.
 */
data class MusicPkAdjustHardNoticeInfo (
    var nickName:String?="",
    var userLogo:String?="",
    var operation:Int=0,
    var desc:String?="",
    var picUrl:String?="",
    var roundId:String="",
    var starKugouId:Long=0L,
    var chatMsg:String?="",
): BaseEntity {}
