package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 用户点歌-用户想听socket消息类
 */
data class SingSongUserWantListenChatContent(
    var user: SingSongUserWantListenChatUserInfo? = null,
) : BaseEntity
