package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity

/**
 * 用户点歌-用户想听socket消息类
 */
data class SingSongUserWantListenChatUserInfo(
    var subTitle: String? = "",
    var title: String? = "",
    var userHeadUrl: String? = ""
):MobileSocketEntity()
