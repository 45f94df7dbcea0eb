package com.zaltatro.dorvatia.modul.dynamics.utils

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents

/**
 * Statistics of the topic page's follow button: a follow or an unfollow tap, with the topic name
 * as the tag.
 */
object TopicStats {

    // Labels only: nothing compares these ids.
    const val TOPIC_FOLLOW_CLICK = "topic_follow_click"
    const val TOPIC_UNFOLLOW_CLICK = "topic_unfollow_click"

    @JvmStatic
    fun report(follow: Boolean, topicName: String?) {
        StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(),
                if (follow) TOPIC_FOLLOW_CLICK else TOPIC_UNFOLLOW_CLICK, topicName ?: "")
    }
}
