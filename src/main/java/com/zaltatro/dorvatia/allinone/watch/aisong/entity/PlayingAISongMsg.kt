package com.zaltatro.dorvatia.allinone.watch.aisong.entity

import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.SocketEntity

/**
 * content is nullable, so readers must null-check it before reaching the song or window.
 */
data class PlayingAISongMsg(
    var content: PlayingAISongEntity? = null
) : SocketEntity()
