/*
 * Sends little-star statistics events through StatisticsEvents, each under a fixed event id with
 * its extra values turned into strings. Most methods take the room id from the caller, but the
 * send-way click reads it from LiveRoomStateHelper. The icon-show event reads the gift count from
 * StarGiftState and may send nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.Type
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper

/**
 * 小星星统计事件上报工具类。
 */
object StarStatistics {

    /**
     * 上报"小星星图标展示"统计事件。
     *
     * 数量不小于50时上报"2"；在20～49之间上报"1"；小于20不触发上报
     *
     * @param context Context，用于上报
     */
    @JvmStatic
    fun reportStarIconShow(context: Context) {
        val giftNums = StarGiftState.giftNum
        // Worked cases: 50 or more sends "2" and 35 sends "1". A count of 19, zero or a negative
        // count returns without sending anything.
        val eventId = when {
            giftNums >= 50 -> "2"
            giftNums in 20..49 -> "1"
            else -> return // 小于20不触发
        }
        StatisticsEvents.onEvent(context, "fx_gifthandbook_staricon_show", eventId)
    }

    /**
     * 上报“小星星赠送方式点击”统计事件。
     *
     * @param context 上下文，用于统计框架上报
     * @param type 赠送方式标识
     * @param mode 可为 null，此时上报空字符串
     */
    @JvmStatic
    fun reportStarSentWayClick(context: Context, type: String?, mode: Int?) {
        val roomId = LiveRoomStateHelper.getRoomId().toString()
        val modeStr = mode?.toString() ?: ""
        // The type is passed through as given and may be null.
        StatisticsEvents.onEvent(context, "fx_gifthandbook_starsentway_click", roomId, type, modeStr)
    }

    /**
     * 首次获得星星展示时上报
     */
    @JvmStatic
    fun reportFirstGetStar(context: Context, roomId: Long) {
        StatisticsEvents.onEvent(context, "fx_room_firstgetstar_show", roomId.toString())
    }

    /**
     * 星星动效展示时上报
     */
    @JvmStatic
    fun reportStarEffectShow(context: Context, roomId: Long, type: Type) {
        // The type is sent as its enum ordinal, so reordering the Type constants changes the
        // reported value.
        StatisticsEvents.onEvent(context, "fx_room_stareffect_show", roomId.toString(), type.ordinal.toString())
    }

    /**
     * 获得星星展示时上报
     */
    @JvmStatic
    fun reportGetStar(context: Context, roomId: Long, type: Int, isStealth: Boolean) {
        // Stealth is sent as "1" and anything else as "0".
        StatisticsEvents.onEvent(context, "fx_room_getstar_show", roomId.toString(), type.toString(),
                if (isStealth) "1" else "0")
    }

    /**
     * 星星提示展示时上报
     */
    @JvmStatic
    fun reportStarTipShow(context: Context, roomId: Long) {
        StatisticsEvents.onEvent(context, "fx_room_startip_show", roomId.toString())
    }

    /**
     * 星星提示点击时上报
     */
    @JvmStatic
    fun reportStarTipClick(context: Context, roomId: Long) {
        StatisticsEvents.onEvent(context, "fx_room_startip_click", roomId.toString())
    }
}
