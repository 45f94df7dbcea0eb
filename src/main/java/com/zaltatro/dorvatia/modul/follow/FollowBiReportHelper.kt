/*
 * Builds statistics events for the follow tab list and its sort and filter controls, and sends
 * each one through StatisticsEvents.onEvent. List clicks and list shows both use fillReportObject,
 * which turns an item into its tab entry, id, intimacy flag and room status. escapeJson then
 * escapes the quotes in that JSON before it is sent as a string. Show reports for a whole list are
 * handed to ThreadUtils.post. The three sort-config reports pick an event name from the entry code
 * and send the list serialized by JsonUtils2.
 */
package com.zaltatro.dorvatia.modul.follow

import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowUserInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SortTypeConfig
import com.zaltatro.dorvatia.follow.inone.entity.FollowInfo
import com.zaltatro.dorvatia.follow.inone.entity.MyFollowAnchorInfo
import org.json.JSONObject

object FollowBiReportHelper {
    @JvmStatic
    fun reportTabClick(@TabType type: Int, isSkip: Boolean, item: FollowUserInfo?) {
        if (item != null) {
            var sub_json = JSONObject()
            // If a put fails, the exception is swallowed and the event still goes out with
            // whatever fields were already added.
            try {
                fillReportObject(sub_json, type, item)
                sub_json.put("skip_type", if (isSkip) 1 else 2)
            } catch (e: Throwable) {
            }

            StatisticsEvents.onEvent(
                AppFacade.getApplication(),
                "fx_mine_followtab_list_click",
                escapeJson(sub_json.toString())
            )
        }
    }

    @JvmStatic
    fun <T : FollowUserInfo?> reportShowList(@TabType type: Int, list: List<T>?) {
        if (!list.isNullOrEmpty()) {
            ThreadUtils.post {
                list.forEach {
                    // MyFollowAnchorInfo items are left out of show reporting.
                    if (it !is MyFollowAnchorInfo) {
                        reportShow(type, it)
                    }
                }
            }
        }
    }

    private fun reportShow(@TabType type: Int, item: FollowUserInfo?) {
        if (item != null) {
            val sub_json = JSONObject()
            try {
                fillReportObject(sub_json, type, item)
            } catch (e: Throwable) {
            }
            StatisticsEvents.onEvent(
                AppFacade.getApplication(),
                "fx_mine_followtab_list_show",
                escapeJson(sub_json.toString())
            )
        }
    }

    private fun fillReportObject(json: JSONObject, @TabType type: Int, item: FollowUserInfo) {
        json.put("tab_entry", type)
        json.put("id", getKugouId(item))
        json.put("is_intimacy", getIntimacyFlag(item))
        json.put("room_status", getRoomStatus(item))
    }

    /**
     * Checks run in priority order and the first match wins: a partying item returns 2 even when
     * it is also live, and a live CategoryAnchorInfo returns 1 before its offline tips or preview
     * are looked at.
     */
    private fun getRoomStatus(item: FollowUserInfo): Int {
        //派对中
        if (item.getPartyRoomStatus()?.isPartting == true) {
            return 2
        }
        //已开播
        if (item.isLiving()) {
            return 1
        }
        // Codes 3, 4 and 5 apply only to CategoryAnchorInfo; any other type that is neither
        // partying nor live reports 0.
        if (item is CategoryAnchorInfo) {
            //离线1
            if (item.offlineContentTips != null && !item.offlineContentTips.tips.isNullOrEmpty()) {
                return 3
            }
            //离线2
            if (!item.livePreview.isNullOrEmpty()) {
                return 4
            }
            //认证主播
            if (item.isAnchor) {
                return 5
            }
        }

        return 0
    }

    private fun getIntimacyFlag(item: FollowUserInfo): Int {
        // A missing intimacy object or a level of 0 or below gives 0; any positive level gives 1.
        return if ((item.getIntimacyVo()?.level ?: 0) > 0) {
            1
        } else 0
    }

    /**
     * Types other than CategoryAnchorInfo and FollowInfo report id 0.
     */
    private fun getKugouId(item: FollowUserInfo): Long {
        if (item is CategoryAnchorInfo) {
            return item.kugouId
        }
        if (item is FollowInfo) {
            return item.kugouId
        }
        return 0
    }

    @JvmStatic
    fun reportOfflineEntryClick() {
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_followtab_offline_entry_click")
    }

    @JvmStatic
    fun reportOfflineEntryShow() {
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_followtab_offline_entry_show")
    }

    @JvmStatic
    fun reportSoftStatusShow(entry: Int, list: ArrayList<SortTypeConfig>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        // Entries 3 and 4 have their own event names; every other entry value falls back to the
        // follow-tab name, and the two methods below use the same mapping.
        val eventName = when (entry) {
            3 -> "fx3_home_navigation_follow_status_show"
            4 -> "fx_myanchor_anchor_filtrate_status_show"
            else -> "fx_followtab_soft_status_show"
        }
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            eventName,
            "",
            "",
            escapeJson(JsonUtils2.toJson(list))
        )
    }

    @JvmStatic
    fun reportSoftSelectShow(entry: Int, list: ArrayList<SortTypeConfig>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        val eventName = when (entry) {
            3 -> "fx3_home_navigation_follow_select_show"
            4 -> "fx_myanchor_anchor_filtrate_select_show"
            else -> "fx_followtab_soft_select_show"
        }
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            eventName,
            "",
            "",
            escapeJson(JsonUtils2.toJson(list))
        )
    }

    @JvmStatic
    fun reportSoftSelectClick(entry: Int, list: ArrayList<SortTypeConfig>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        val eventName = when (entry) {
            3 -> "fx3_home_navigation_follow_select_click"
            4 -> "fx_myanchor_anchor_filtrate_select_click"
            else -> "fx_followtab_soft_select_click"
        }
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            eventName,
            "",
            "",
            escapeJson(JsonUtils2.toJson(list))
        )
    }

    /**
     * Lists the allowed values for the tab_entry field; the annotation marks Int parameters that
     * take one of these constants.
     */
    annotation class TabType {
        companion object {
            const val TYPE_ALL = 1
            const val TYPE_STAR = 2
            const val TYPE_NORMAL = 3
        }

    }

    /**
     * Puts a backslash before each double quote so the JSON can be embedded as a string, e.g.
     * {"id":5} becomes {\"id\":5}; a null input gives an empty string.
     */
    private fun escapeJson(jsonString: String?): String {
        return jsonString?.replace("\"", "\\\"") ?: ""
    }

}
