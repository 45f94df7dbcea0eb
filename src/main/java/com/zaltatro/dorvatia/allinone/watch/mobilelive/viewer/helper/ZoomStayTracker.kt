/*
 * Times how long the room stays zoomed. markZoomStart stores a start time. reportZoomStay sends
 * the elapsed milliseconds and the room id as a statistics event, then clears the start time so
 * each start is reported at most once.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper

object ZoomStayTracker {
    private var zoomStartTime = 0L

    fun markZoomStart() {
        zoomStartTime = System.currentTimeMillis()
    }

    fun reportZoomStay(context: Context?) {
        // A null context returns before the start time is cleared.
        context ?: return
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - zoomStartTime

        // With no start recorded, or a non-positive elapsed time, the start is cleared and nothing
        // is sent.
        if (zoomStartTime == 0L || elapsedTime <= 0) {
            zoomStartTime = 0L
            return
        }

        zoomStartTime = 0L

        val duration = elapsedTime.toString()
        val roomId = LiveRoomStateHelper.getRoomId().toString()

        log("缩放时长:$duration, 主播id:$roomId")

        StatisticsEvents.onEvent(context, "fx_room_screem_fangda_stay", duration, roomId)
    }

    /**
     * The body is empty, so log messages are not output.
     */
    @JvmStatic
    private fun log(msg: String?) {
    }

}
