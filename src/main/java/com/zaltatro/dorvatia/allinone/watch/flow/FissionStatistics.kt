/*
 * Stateless helpers that each report one fission statistics event through StatisticsEvents, using
 * the application context and a fixed key from FAStatisticsKey. The string arguments pass through
 * unchanged as extra event parameters: none for the download-success show, one for the chat-bar
 * and share-show events, and two for the share click.
 */
package com.zaltatro.dorvatia.allinone.watch.flow

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents

object FissionStatistics {
    fun reportDownloadSuccessShow() {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            FAStatisticsKey.fx_lottery_fission_download_success_show.getKey()
        )
    }

    fun reportChatBarShow(msg: String) {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            FAStatisticsKey.fx_lottery_fission_room_chat_bar_show.getKey(),
            msg
        )
    }

    fun reportChatBarClick(msg: String) {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            FAStatisticsKey.fx_lottery_fission_room_chat_bar_click.getKey(),
            msg
        )
    }

    fun reportShareShow(contentType: String) {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            FAStatisticsKey.fx_lottery_fission_share_show.getKey(),
            contentType
        )
    }

    /**
     * contentType goes first, as in reportShareShow, followed by shareType.
     */
    fun reportShareClick(contentType: String, shareType: String) {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            FAStatisticsKey.fx_lottery_fission_share_click.getKey(),
            contentType,
            shareType
        )
    }
}
