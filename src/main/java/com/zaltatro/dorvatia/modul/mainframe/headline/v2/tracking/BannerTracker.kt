/*
 * Sends banner click and exposure statistics for headline items. Clicks go straight to sendEvent,
 * while reportExpo first checks and sets the item's isExpo flag for song column contents and
 * operate entities, so each of those objects reports exposure only once. sendEvent takes a song id
 * or a headline id, depending on the item type, plus a JSON array of room ids, and passes them to
 * the statistics call.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.tracking

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.SongColumnEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HeadlineOperateEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HolderItem
import kotlin.jvm.JvmStatic
import org.json.JSONArray

object BannerTracker {
    @JvmStatic
    fun reportClick(bean: HolderItem?) {
        sendEvent(bean, "fx_index_newbanner_click")
    }

    @JvmStatic
    fun reportExpo(bean: HolderItem?) {
        if (bean == null) return
        // The flag is set before the event is sent, so a second call on the same object returns
        // early. Any other HolderItem type has no flag and is reported on every call.
        if (bean is SongColumnEntity.Content) {
            if (bean.isExpo) return
            bean.isExpo = true
        } else if (bean is HeadlineOperateEntity) {
            if (bean.isExpo) return
            bean.isExpo = true
        }
        sendEvent(bean, "fx_index_newbanner_expo")
    }

    @JvmStatic
    fun sendEvent(bean: HolderItem?, eventName: String?) {
        if (bean == null || eventName == null) return
        // Values that do not apply to the item's type stay empty strings. For example, a song
        // column content sends an empty headline id.
        var songHash = ""
        var roomIdsStr = ""
        var headlineId = ""
        if (bean is SongColumnEntity.Content) {
            songHash = bean.mixSongId
            val starList = bean.starList
            if (starList != null && !starList.isEmpty()) {
                val jsonArray = JSONArray()
                // Null stars are skipped. A list of three stars with one null entry produces a
                // two-element array.
                for (temp in starList) {
                    if (temp != null) {
                        jsonArray.put(temp.roomId)
                    }
                }
                roomIdsStr = jsonArray.toString()
            }
        } else if (bean is HeadlineOperateEntity) {
            headlineId = bean.id.toString()
            val starsInfos = bean.jumpParam?.stars
            if (starsInfos != null && !starsInfos.isEmpty()) {
                val jsonArray = JSONArray()
                for (temp in starsInfos) {
                    if (temp != null) {
                        jsonArray.put(temp.roomId)
                    }
                }
                roomIdsStr = jsonArray.toString()
            }
        }
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), eventName, songHash, headlineId, roomIdsStr)
    }
}
