package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.roomlist

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents

/**
 * 房间标签统计上报。
 */
class RoomLabelStats {

    companion object {

        @JvmStatic
        fun buildParams(kugouId: String, roomId: String): MutableMap<String, String> {
            val params = HashMap<String, String>()
            params[""] = kugouId
            params[""] = roomId
            return params
        }

        @JvmStatic
        fun reportEntranceShow(tagId: Long, kugouId: Long, roomId: Long) {
            StatisticsEvents.onEvent(
                AppFacade.getApplication(),
                "fx_room_label_entrance_show",
                tagId.toString(),
                buildParams(kugouId.toString(), roomId.toString())
            )
        }

        @JvmStatic
        fun reportEntranceClick(tagId: Long, kugouId: Long, roomId: Long) {
            StatisticsEvents.onEvent(
                AppFacade.getApplication(),
                "fx_room_label_entrance_click",
                tagId.toString(),
                buildParams(kugouId.toString(), roomId.toString())
            )
        }

        @JvmStatic
        fun reportTabClick(tagId: Long, kugouId: Long, roomId: Long) {
            StatisticsEvents.onEvent(
                AppFacade.getApplication(),
                "fx_room_label_Page_tab_click",
                tagId.toString(),
                buildParams(kugouId.toString(), roomId.toString())
            )
        }

        @JvmStatic
        fun reportPageShow(kugouId: Long, roomId: Long) {
            StatisticsEvents.onEvent(
                AppFacade.getApplication(),
                "fx_room_label_Page_show",
                buildParams(kugouId.toString(), roomId.toString())
            )
        }
    }
}
