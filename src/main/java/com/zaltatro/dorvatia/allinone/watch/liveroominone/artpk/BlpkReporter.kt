package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

object BlpkReporter {

    private const val EVENT_FULLSCREEN = "fx_room_blpk_fullscreen_click"
    private const val EVENT_MANUAL_EXIT = "fx_blpk_manual_exit"
    private const val EVENT_GUIDE_ALERT_SHOW = "fx_room_blpk_fullscreen_guide_alert_show"
    private const val EVENT_GUIDE_ALERT_CLICK = "fx_room_blpk_fullscreen_guide_alert_click"
    private const val EVENT_GUIDE_SHOW = "fx_room_blpk_fullscreen_guide_show"
    private const val EVENT_GUIDE_CLICK = "fx_room_blpk_fullscreen_guide_click"
    private const val EVENT_ENTERROOM_GAME_STATUS = "fx_blpk_enterroom_game_status"

    val statusMap = hashMapOf(
        "5_1" to "1",
        "171_6" to "2",
        "171_7" to "2",
        "172_6" to "2",
        "172_7" to "2",
        "120_13" to "3",
        "120_14" to "3",
        "163_2" to "4"
    )

    val indexes = arrayListOf(0, 1, 2)

    private var lastFullscreenTime: Long = -1

    fun buildFullParams(): String {
        return if (LiveRoomInOneStaticCache.isLandscape()) {
            ParamBuilder.create().put("isFull", 1).toEscapedJson()
        } else {
            ParamBuilder.create().put("isFull", 0).toEscapedJson()
        }
    }

    fun reportFullscreen(type: String) {
        if (type == "full") {
            lastFullscreenTime = System.currentTimeMillis()
            StatisticsEvents.onEvent(AppFacade.getApplication(), EVENT_FULLSCREEN, type, "", LiveRoomInOneStaticCache.getKugouId().toString())
        } else if (type == "exit") {
            if (lastFullscreenTime > 0) {
                // Time spent in fullscreen, in seconds
                val time = (System.currentTimeMillis() - lastFullscreenTime) / 1000
                lastFullscreenTime = -1
                if (time > 0) {
                    StatisticsEvents.onEvent(AppFacade.getApplication(), EVENT_FULLSCREEN, type, time.toString(), LiveRoomInOneStaticCache.getKugouId().toString())
                }
            }
        }
    }

    fun reportManualExit(type: String) {
        StatisticsEvents.onEvent(AppFacade.getApplication(), EVENT_MANUAL_EXIT, type)
    }

    fun reportGuideAlertShow() {
        StatisticsEvents.onEvent(AppFacade.getApplication(), EVENT_GUIDE_ALERT_SHOW, LiveRoomInOneStaticCache.getKugouId().toString())
    }

    fun reportGuideAlertClick(clickType: String) {
        StatisticsEvents.onEvent(AppFacade.getApplication(), EVENT_GUIDE_ALERT_CLICK, clickType, LiveRoomInOneStaticCache.getKugouId().toString())
    }

    fun reportGuideShow() {
        StatisticsEvents.onEvent(AppFacade.getApplication(), EVENT_GUIDE_SHOW)
    }

    fun reportGuideClick(isClose: Boolean) {
        StatisticsEvents.onEvent(AppFacade.getApplication(), EVENT_GUIDE_CLICK, if (isClose) "close" else "open")
    }

    fun reportEnterRoomGameStatus(status: String?, height: Int, highEnergy: String) {
        val type = when (height) {
            0 -> "1"
            1 -> "2"
            2 -> "3"
            else -> ""
        }
        StatisticsEvents.onEvent(AppFacade.getApplication(), EVENT_ENTERROOM_GAME_STATUS, status ?: "", type, highEnergy)
    }
}
