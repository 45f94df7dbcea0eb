/*
 * Sends order-song statistics events, each a fixed key plus p1/p2 string parameters, through the
 * cached statistics provider.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.helper

import android.text.TextUtils
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider

/**
 * 点歌数据统计
 */
object OrderSongReporter {

    /**
     * 点歌面板曝光
     */
    @JvmStatic
    fun reportBoardShow(isOwner: Boolean, value: String?) {
        val key = "ys_ordersong_board_show"
        val map = HashMap<String, String?>()
        // p1 encodes the role: "1" for the owner, "2" for anyone else.
        map["p1"] = if (isOwner) "1" else "2"
        // A null or empty value is sent as an empty string, so p2 is never null here.
        map["p2"] = if (TextUtils.isEmpty(value)) "" else value
        // The cast makes the map's values non-null in type only. Nothing here checks them.
        CachedStatisticsProvider.onEvent(key, map as Map<String, String>)
    }

    /**
     * 点歌按钮点击
     */
    @JvmStatic
    fun reportOrderClick(value: String?) {
        val key = "ys_ordersong_order_click"
        val map = HashMap<String, String?>()
        // Unlike reportBoardShow, a null value is put into the map unchanged.
        map["p1"] = value
        CachedStatisticsProvider.onEvent(key, map as Map<String, String>)
    }

    /**
     * 已点歌播放面板点击
     */
    @JvmStatic
    fun reportPlayBoardClick(isOwner: Boolean) {
        val key = "ys_ordersong_play_board_click"
        val map = HashMap<String, String>()
        map["p1"] = if (isOwner) "1" else "2"
        // p1 uses the same owner "1" / other "2" code as the board-show event.
        CachedStatisticsProvider.onEvent(key, map)
    }

}
