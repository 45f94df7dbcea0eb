/*
 * Contract for controlling a player. It is attached with a context and a LiveRoomHost, lets
 * callers set and query its enabled state, reports visible and active state, and is released when
 * done.
 */
package com.zaltatro.dorvatia.allinone.adapter.player2

import android.content.Context
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost

/**
 * 播放器控制接口
 */
interface PlayerHost {

    fun attach(context: Context?, player: LiveRoomHost?)

    /**
     * 是否可用
     */
    fun isEnabled(): Boolean

    fun setEnabled(enabled: Boolean): Boolean

    /**
     * 渲染视图是否可显示
     */
    fun isVisible(): Boolean

    /**
     * 播放器是否正在播放
     */
    fun isActive(): Boolean

    fun release()
}
