package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity

/**
 * 用户点歌-用户想听socket消息类
 */
data class SingSongUserWantListenChatMsg(
    var content: SingSongUserWantListenChatContent? = null,
) : MobileSocketEntity()
