package com.zaltatro.dorvatia.modul.mine.viewmodel

/**
 * Badge state of the message entry: the unread message count, which wins when positive, and the
 * two red-dot causes shown when nothing is unread (system notices, short video notices).
 */
data class ImRedPointBean(
    val unreadCount: Int,
    val isSystemPoint: Boolean,
    val isShortVideoPoint: Boolean
)
