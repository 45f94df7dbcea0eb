/*
 * Sends analytics events for playlist items that were or were not exposed, plus one fixed event
 * for the exposure reason. Both item reports ignore a null item, hand their work to TaskExecutor
 * and discard any failure through runCatching. Both put the room id in rid and the encoded tag in
 * p2, using an empty string when the tag is null or empty.
 */
package com.zaltatro.dorvatia.modul.playlist.opt

import android.content.Context
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo
import com.zaltatro.dorvatia.modul.playlist.bi.PlayExpoBiEntity
import com.zaltatro.dorvatia.modul.playlist.exposure.PlayExpoBiUtils

object ListExpoReporter {

    @JvmStatic
    fun reportExpo(expo: PlaylistItemInfo?) {
        expo ?: return
        TaskExecutor.execute(0) {
            runCatching {
                val params = HashMap<String, String>()
                params["rid"] = expo.roomId.toString()
                val exEntity = PlayExpoBiEntity().apply {
                    position = expo.position
                    cid = expo.categoryId
                }
                // For an exposure p1 carries position and category id as JSON, whereas the
                // not-exposed report below sends only the position as plain text.
                params["p1"] = PlayExpoBiUtils.toJson(exEntity)
                params["p2"] = StringUtils2.encode(if (expo.tag.isNullOrEmpty()) "" else expo.tag)
                StatisticsEvents.onEvent(
                    AppFacade.getApplication() as Context,
                    "fx_listpg_rm_live_expo",
                    params
                )
            }
        }
    }

    @JvmStatic
    fun reportNotExpo(expo: PlaylistItemInfo?) {
        expo ?: return
        TaskExecutor.execute(0) {
            runCatching {
                val params = HashMap<String, String>()
                params["rid"] = expo.roomId.toString()
                params["p1"] = expo.position.toString()
                params["p2"] = StringUtils2.encode(if (expo.tag.isNullOrEmpty()) "" else expo.tag)
                StatisticsEvents.onEvent(
                    AppFacade.getApplication() as Context,
                    "fx_listpg_rm_live_not_expo",
                    params
                )
            }
        }
    }

    @JvmStatic
    fun reportReasonExpo() {
        // Unlike the other two methods this one is not handed to TaskExecutor and runs on the
        // caller's thread with fixed arguments.
        StatisticsEvents.reportSimpleEvent(
            "fx_listpg_rm_live_reason_expo",
            "0",
            "",
            ""
        )
    }

}
