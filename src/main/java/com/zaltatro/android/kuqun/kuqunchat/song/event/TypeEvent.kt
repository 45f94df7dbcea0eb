/*
 * Carries one integer type as a BaseMarker event; its companion object declares no members.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * @Description: 点歌消息事件
 */
class TypeEvent(val type: Int) : BaseMarker {
    companion object
}
