package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity

/**
 * 用户点歌-点歌消息类
 */
data class SingSongEnterChatMsg(
    var songlist: String? = ""
):MobileSocketEntity()
