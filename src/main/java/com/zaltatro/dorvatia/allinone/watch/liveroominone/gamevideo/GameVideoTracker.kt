package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamevideo

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamevideo.GameVideoProtocolManager.VideoEntity

/**
 * Statistics of the game room's video list.
 */
object GameVideoTracker {

    val reporter = Reporter()

    class Reporter {
        /** Reports eventId with the video's title as its tag. */
        fun onEvent(context: Context?, eventId: String, video: VideoEntity?) {
            StatisticsEvents.onEvent(context, eventId, video?.recordTitle ?: "")
        }
    }
}
