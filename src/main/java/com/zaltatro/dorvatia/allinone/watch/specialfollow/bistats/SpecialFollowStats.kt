/*
 * Sends special-follow statistics events through StatisticsEvents with the application context.
 * The room and chat events carry only the anchor room parameters. The follow show and click events
 * instead send three positional fields: a state or action number, a JSON string with the room and
 * user ids, and a numeric code for the entry source.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow.bistats

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowBiClickAction
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowSource
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity.SpecialFollowInfo

/**
 * 特关（特别关注）埋点上报工具类
 */
object SpecialFollowStats {

    // ── 直播间特关 ────────────────────────────────────────────────────────────

    /** 直播间特关曝光 */
    @JvmStatic
    fun reportRoomShow() {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            "fx_followtab_room_special_one_show",
            StatisticsEvents.getAnchorRoomParams()
        )
    }

    /** 直播间特关点击 */
    @JvmStatic
    fun reportRoomClick() {
        // Same parameters as the room show event; only the event name differs.
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            "fx_followtab_room_special_one_click",
            StatisticsEvents.getAnchorRoomParams()
        )
    }

    /** 公屏特关引导曝光 */
    @JvmStatic
    fun reportGuideShow() {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            "fx_followtab_chat_special_one_show",
            StatisticsEvents.getAnchorRoomParams()
        )
    }

    // ── 特关 ──────────────────────────────────────────────────────────────────

    /** 特关曝光，已特关时 fo1 为 2，否则为 1 */
    @JvmStatic
    fun reportFollowShow(info: SpecialFollowInfo) {
        val fo1 = if (info.hasSpecialFollowed) 2 else 1
        // rid and kid are packed into one escaped JSON string, sent as the middle field.
        val params = ParamBuilder.create()
            .put("rid", info.starRoomId)
            .put("kid", info.starKugouId)
            .toEscapedJson()
        // Example: biSource "manage_list" is sent as "4"; an unknown or null source is sent as
        // "0".
        val fo2 = toBiSourceCode(info.biSource).toString()
        // Fields go in this order: followed state, id JSON, source code.
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            "fx_followtab_special_one_show",
            fo1.toString(), params, fo2
        )
    }

    /** 特关点击 */
    @JvmStatic
    fun reportFollowClick(@SpecialFollowBiClickAction action: Int, info: SpecialFollowInfo) {
        val params = ParamBuilder.create()
            .put("rid", info.starRoomId)
            .put("kid", info.starKugouId)
            .toEscapedJson()
        // Uses the same source codes as the show event: user_info 1, half_user 2, any of the four
        // my_follow lists 3, manage_list 4, anything else or null 0.
        val fo2 = toBiSourceCode(info.biSource).toString()
        // The click action integer takes the first field, where the show event puts the followed
        // state.
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            "fx_followtab_special_one_click",
            action.toString(), params, fo2
        )
    }

    // ── 内部工具 ──────────────────────────────────────────────────────────────

    private fun toBiSourceCode(@SpecialFollowSource source: String?): Int = when (source) {
        "user_info"                                                         -> 1
        "half_user"                                                         -> 2
        "my_follow_star", "my_follow_normal",
        "my_follow_singer", "my_follow_all"                                 -> 3
        "manage_list"                                                       -> 4
        else                                                                -> 0
    }
}
