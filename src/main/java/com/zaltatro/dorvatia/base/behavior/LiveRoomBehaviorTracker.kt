/*
 * A process-wide singleton that holds one recorder. Each change logs the recorder's toString, and
 * getJson serializes it with Gson, which writes enums by their names.
 */
package com.zaltatro.dorvatia.base.behavior

import com.google.gson.Gson
import com.zaltatro.dorvatia.allinone.common.base.AppLog

object LiveRoomBehaviorTracker {
    private var recorder = FALiveRoomBehaviorRecorder()

    fun recordValue(value: Any) {
        recorder.update(value)
        logState()
    }

    fun recordRoomType(roomType: Int) {
        recorder.liveRoomType = roomType
        logState()
    }

    private fun logState() {
        AppLog.debug("FABehaviourRecorder", getSummary())
    }

    fun getSummary() = recorder.toString()

    fun getJson(): String {
        return Gson().toJson(recorder)
    }
}
