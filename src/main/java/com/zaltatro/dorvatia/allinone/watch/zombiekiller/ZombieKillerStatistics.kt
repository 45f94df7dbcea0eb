package com.zaltatro.dorvatia.allinone.watch.zombiekiller

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec
import java.net.URLEncoder
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MPGameProgressChatMsg
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ZombieKillerGiftChatMsg
import kotlin.jvm.JvmStatic

object ZombieKillerStatistics {

    @JvmStatic
    fun onEvent(context: Context, eventId: String, giftMsg: ZombieKillerGiftChatMsg.Content?) {
        giftMsg ?: return
        StatisticsEvents.onEvent(
            context, eventId,
            (if (giftMsg.getStyle() == 1) "2" else "1"),
            LiveRoomStateHelper.getRoomId().toString() + "#" + giftMsg.getStarKuoguId().toString()
        )
    }

    @JvmStatic
    fun onEvent(
        context: Context,
        eventId: String,
        msgContent: MPGameProgressChatMsg.MPGameProgressChatMsgContent?
    ) {
        var label = ""
        try {
            if (msgContent != null) {
                label = StringCodec.encode(URLEncoder.encode(msgContent.title, "UTF-8"))
            }
        } catch (ignore: Exception) {
        }
        StatisticsEvents.onEvent(
            context, eventId,
            label,
            LiveRoomStateHelper.getRoomId().toString()
        )
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        StatisticsEvents.onEvent(
            context, eventId,
            "",
            LiveRoomStateHelper.getRoomId().toString()
        )
    }

}
