/*
 * Reports statistics events for the room's song-list entry, chat entry and long-press, and
 * requests the song-list web page as a bottom dialog. Entry and chat reports attach the user and
 * room id map from buildCommonParams, while long-press reports send only p1. openSongListPage does
 * not show the dialog itself; it posts the URL and dialog settings on EventBus2 for a subscriber
 * to handle.
 */
package com.zaltatro.dorvatia.allinone.watch.song.order

import android.content.Context
import android.text.TextUtils
import android.view.Gravity

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.UrlUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

object SongListTracker {
    // 直播间点歌工具入口
    private var entryShowEvent = "fx_room_music_party_songlist_entry_show"
    private var entryClickEvent = "fx_room_music_party_songlist_entry_click"

    // 直播间聊天入口
    private var chatEntryShowEvent = "fx_room_music_party_songlist_chat_entry_show"
    private var chatEntryClickEvent = "fx_room_music_party_songlist_chat_entry_click"
    // 直播歌单长按
    private var longClickEvent = "fx_ordersong_zhibogedan_long_click"
    private var longShowEvent = "fx_ordersong_zhibogedan_long_show"

    /**
     * Sends the entry show event with the user and room id map; reportEntryClick sends the click
     * event with the same map.
     */
    fun reportEntryShow(context: Context) {
        val params = buildCommonParams()
        StatisticsEvents.onEvent(context, entryShowEvent, params)
    }

    fun reportEntryClick(context: Context) {
        val params = buildCommonParams()
        StatisticsEvents.onEvent(context, entryClickEvent, params)
    }

    /**
     * Unlike reportEntryShow, this passes p1 as an extra value ahead of the common map.
     */
    fun reportChatEntryShow(context: Context, p1: String) {
        StatisticsEvents.onEvent(context, chatEntryShowEvent, p1, buildCommonParams())
    }

    fun reportChatEntryClick(context: Context, p1: String) {
        StatisticsEvents.onEvent(context, chatEntryClickEvent, p1, buildCommonParams())
    }

    /**
     * Sends p1 only, with no user or room ids attached.
     */
    fun reportLongClick(context: Context, p1: String) {
        StatisticsEvents.onEvent(context, longClickEvent, p1)
    }


    fun reportLongShow(context: Context, p1: String) {
        StatisticsEvents.onEvent(context, longShowEvent, p1)
    }

    /**
     * Builds a new map on each call, so no caller shares another caller's map.
     */
    fun buildCommonParams(): Map<String, String> {
        val map = HashMap<String, String>()
        map["aid"] = LiveRoomInOneStaticCache.getUserId().toString()
        map["rid"] = LiveRoomInOneStaticCache.getRoomId3().toString()
        return map
    }



    fun openSongListPage() {
        // The configured address is preferred; the fallback literal is used only when it is null
        // or empty.
        val cdnDomain = FAConstant.getLiveroomSingsongSonglistUrl()
        var songlistUrlAdress =
            if (TextUtils.isEmpty(cdnDomain)) "https://app.example/cterm/play_song_tools/m/views/index.html" else cdnDomain
        // Each addParams result is reassigned, so the parameters accumulate in this order:
        // platform, type, rid, starKgId.
        songlistUrlAdress = UrlUtils.addParams(
            songlistUrlAdress,
            "platform",
           AppConfig.getTargetVersion().toString()
        )
        songlistUrlAdress = UrlUtils.addParams(songlistUrlAdress, "type", "half")
        songlistUrlAdress = UrlUtils.addParams(songlistUrlAdress, "rid", LiveRoomInOneStaticCache.getRoomId3().toString())
        songlistUrlAdress =
            UrlUtils.addParams(songlistUrlAdress, "starKgId", LiveRoomInOneStaticCache.getKugouId2().toString())

        // The settings parsed from the finished URL are then overridden so the dialog sits at the
        // bottom with overlay 0.
        var dialogParams = WebDialogParams.parseParamsByUrl(songlistUrlAdress,false);
        dialogParams.display = 1;
        dialogParams.gravity = Gravity.BOTTOM
        dialogParams.overlay = 0F

        // The URL and dialog settings travel together in one event; nothing is shown unless a
        // subscriber acts on it.
        var getWebParamsEvent = GetCommonWebUrlEvent(songlistUrlAdress,dialogParams)
        EventBus2.getDefault().post(getWebParamsEvent)
    }


}
