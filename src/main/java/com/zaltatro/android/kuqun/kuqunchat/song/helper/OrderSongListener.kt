/*
 * Receives order-song changes: song info when singing starts or stops, and the on/off state of
 * song mode.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.helper

import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo

interface OrderSongListener {

    /**
     * 开始唱、结束唱
     */
    fun onSongInfoChanged(data: YsOrderSongInfo)

    /**
     * 开始K歌模式、停止K歌模式
     */
    fun onSongModeChanged(isInSongMode: Boolean)
}
