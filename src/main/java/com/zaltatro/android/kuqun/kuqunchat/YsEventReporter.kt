/*
 * Reports three statistics events (message entrance click, message send and sonar entry click)
 * through CachedStatisticsProvider, using the application context. The public methods are JVM
 * static, so Java code can call them directly, and each delegates to the private ReporterImpl,
 * which packs its values into string fields p1 to p3. Group fields fall back to "0" when
 * GroupStatusManager has no instance or no team id.
 */
package com.zaltatro.android.kuqun.kuqunchat

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider

/**
 * YS 消息相关事件统计上报
 */
object YsEventReporter {

    private const val EVENT_MESSAGE_ENTRANCE_CLICK = "ys_message_entrance_click"
    private const val EVENT_MESSAGE_SEND_CLICK = "ys_message_send_click"
    private const val EVENT_CHAT_SONAR_ENTRY_CLICK = "ys_chat_sonar_entry_click"

    @JvmStatic
    @JvmName("reportEntranceClick")
    fun reportEntranceClick(sourcePage: String) = ReporterImpl.reportEntrance(sourcePage)

    @JvmStatic
    @JvmName("reportMessageSend")
    fun reportMessageSend(
        channel: Int,
        sendResult: Boolean,
        errorCode: Int,
        sourcePage: String,
        msgId: Long
    ) = ReporterImpl.reportSend(channel, sendResult, errorCode, sourcePage, msgId)

    @JvmStatic
    @JvmName("reportSonarEntry")
    fun reportSonarEntry() = ReporterImpl.reportSonarEntry()

    private object ReporterImpl {

        fun reportEntrance(sourcePage: String) {
            val map = HashMap<String, String>()
            map["p1"] = sourcePage
            CachedStatisticsProvider.onEvent(
                AppContext.getContext(),
                EVENT_MESSAGE_ENTRANCE_CLICK,
                null,
                map
            )
        }

        fun reportSend(
            channel: Int,
            sendResult: Boolean,
            errorCode: Int,
            sourcePage: String,
            msgId: Long
        ) {
            // The result text is "success" or "fail(code)". With channel 1 in the first app branch
            // and errorCode 5, p1 becomes "2#fail(5)".
            val errStr =
                if (sendResult) {
                    "success"
                } else {
                    "fail($errorCode)"
                }
            val map = HashMap<String, String>()
            map["p1"] = toChannelCode(channel) + "#" + errStr
            // p2 joins the team id (or "0"), the current user id and msgId with "#", for example
            // "0#123#456" when no team is known.
            map["p2"] = (GroupStatusManager.getInstance()?.teamId
                ?.toString() ?: "0") + "#" + UserInfoHelper.getUserId() + "#" + msgId
            // An empty sourcePage stays empty, so p3 is always sourcePage as given.
            map["p3"] = if (sourcePage.isEmpty()) {
                ""
            } else {
                sourcePage
            }
            CachedStatisticsProvider.onEvent(AppContext.getContext(), EVENT_MESSAGE_SEND_CLICK, null, map)
        }

        // Maps app-specific channel numbers to the codes "1", "2" or "3", or to "" for anything
        // unmatched. Which table applies depends on the running app.
        private fun toChannelCode(channel: Int): String {
            if (AppRuntime.isDorvatiaApp()) {
                return when (channel) {
                    0 -> "1"
                    1 -> "2"
                    4 -> "3"
                    else -> ""
                }

            } else if (AppRuntime.isYushengApp() || AppRuntime.isKugouApp()) {
                // The values 4000, 4001 and 4004 are checked first, then 201, 202 and 203. Both
                // sets map to the same codes, so 4001 and 202 both give "2".
                if (channel == 4000) {
                    return "1"
                } else if (channel == 4001) {
                    return "2"
                } else if (channel == 4004) {
                    return "3"
                }
                return when (channel) {
                    201 -> "1"
                    202 -> "2"
                    203 -> "3"
                    else -> ""
                }
            }
            // Any other app gets an empty code.
            return ""
        }

        fun reportSonarEntry() {
            val fromGroupId =
                GroupStatusManager.getInstance()?.teamId
            val map = HashMap<String, String>()
            // An unknown group is reported as "0".
            map["p1"] = fromGroupId?.toString() ?: "0"
            CachedStatisticsProvider.onEvent(
                AppContext.getContext(),
                EVENT_CHAT_SONAR_ENTRY_CLICK,
                null,
                map
            )

        }
    }
}
