/*
 * Holds the joy-menu star-playing state behind one shared instance. Construction reads two remote
 * configs: badge counts per widget and default star-playing entries by widget key. At runtime it
 * keeps a list of added entries and one current entry. Most changes post
 * JoyMenuStarPlayingRefreshEvent so listeners re-read through the getters. A per-widget display
 * limit is read from a third config on each call.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuStarPlayingEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.event.JoyMenuStarPlayingRefreshEvent
import org.json.JSONObject

class JoyMenuStarPlayingManager private constructor() {

    private val badgeCounts = mutableMapOf<String, Int>()
    /**
     * Default entries from the title config; a later entry with the same widgetKey overwrites an
     * earlier one.
     */
    private val starPlayingByKey = mutableMapOf<String, JoyMenuStarPlayingEntity>()

    /**
     * Runtime list in insertion order, with at most one entry per widgetKey when filled through
     * addStarPlaying.
     */
    private var starPlayingList: MutableList<JoyMenuStarPlayingEntity>? = mutableListOf()

    private var currentStarPlaying: JoyMenuStarPlayingEntity? = null

    /**
     * Both configs are read only here unless the loaders are called again, and those calls add to
     * the maps without clearing them.
     */
    init {
        loadBadgeCounts()
        loadStarPlayingEntries()
    }

    fun addStarPlaying(entity: JoyMenuStarPlayingEntity?) {
        if (entity == null) return
        // Recreates the list if it was null, so adding never fails on a missing list.
        val list = starPlayingList ?: mutableListOf<JoyMenuStarPlayingEntity>().also { starPlayingList = it }
        if (list.isEmpty()) {
            list.add(entity)
        } else {
            val exists = list.any { it.widgetKey == entity.widgetKey }
            // A duplicate widgetKey updates cover, title and subtitle of the stored entry in place
            // instead of adding a second one.
            if (exists) {
                val existingEntity = list.find { it.widgetKey == entity.widgetKey }
                existingEntity?.apply {
                    coverUrl = entity.coverUrl
                    title = entity.title
                    subTitle = entity.subTitle
                }
                // updating an existing entry posts no refresh event
                return
            } else {
                list.add(entity)
            }
        }
        EventBus2.getInstance().post(JoyMenuStarPlayingRefreshEvent())
    }

    fun removeStarPlaying(entity: JoyMenuStarPlayingEntity?) {
        if (entity != null) {
            val list = starPlayingList
            // Removal relies on the entity's equality rather than widgetKey, and posts a refresh
            // only when something was removed.
            if (list != null && list.isNotEmpty() && list.contains(entity)) {
                list.remove(entity)
                EventBus2.getInstance().post(JoyMenuStarPlayingRefreshEvent())
            }
        }
    }

    /**
     * Changes only an entry already listed under the same widgetKey, then posts a refresh; an
     * unknown key changes and posts nothing.
     */
    fun updateStarPlaying(entity: JoyMenuStarPlayingEntity?) {
        if (entity == null) return
        val list = starPlayingList
        if (list == null || list.isEmpty()) return
        val existingEntity = list.find { it.widgetKey == entity.widgetKey }
        existingEntity?.apply {
            widgetKey = entity.widgetKey
            coverUrl = entity.coverUrl
            title = entity.title
            subTitle = entity.subTitle
            EventBus2.getInstance().post(JoyMenuStarPlayingRefreshEvent())
        }
    }

    /**
     * A null argument is ignored, so this cannot clear the current entry; clearStarPlaying does
     * that.
     */
    fun setCurrentStarPlaying(e: JoyMenuStarPlayingEntity?) {
        if (e != null) {
            currentStarPlaying = e
            EventBus2.getInstance().post(JoyMenuStarPlayingRefreshEvent())
        }
    }

    fun getCurrentStarPlaying(): JoyMenuStarPlayingEntity? = currentStarPlaying

    fun loadBadgeCounts() {
        try {
            val config = FAConstant.getLiveRoomNewSuspendWidgetLevelConfig()
            // The config may hold one "key:count" entry or several separated by commas.
            if (TextUtils.isEmpty(config)) return
            // Example: "game:2,gift:1" stores game→2 and gift→1. An empty or colon-less item ends
            // parsing and keeps the entries read before it; a thrown exception has the same
            // effect.
            for (item in config.split(",")) {
                if (TextUtils.isEmpty(item) || !item.contains(":")) return
                val split = item.split(":")
                badgeCounts[split[0]] = NumberFormatUtils.parseInt(split[1])
            }
        } catch (_: Exception) {
        }
    }

    fun loadStarPlayingEntries() {
        try {
            val config = FAConstant.getLiveRoomStarPlayingTitleConfig()
            if (TextUtils.isEmpty(config)) return
            // A null parse result leaves the map untouched; malformed JSON throws and is swallowed
            // below.
            val list = Gson().fromJson<List<JoyMenuStarPlayingEntity>>(config, object : TypeToken<List<JoyMenuStarPlayingEntity>>() {}.type) ?: return
            for (entity in list) {
                starPlayingByKey[entity.widgetKey] = entity
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Empties the list and drops the current entry without posting a refresh.
     */
    fun clearStarPlaying() {
        starPlayingList?.clear()
        if (currentStarPlaying != null) {
            currentStarPlaying = null
        }
    }

    fun getStarPlayingList(): List<JoyMenuStarPlayingEntity>? = starPlayingList

    fun getBadgeCount(widgetKey: String): Int {
        if (badgeCounts.isNotEmpty() && !TextUtils.isEmpty(widgetKey)) {
            // Keys starting with notice or weekSpokes share one badge entry, so "notice_12" reads
            // the count under "notice"; other keys must match exactly.
            val key = when {
                widgetKey.startsWith(JoyMenuWidgetType.WidgetKey.CommonNotice) -> JoyMenuWidgetType.WidgetKey.CommonNotice
                widgetKey.startsWith(JoyMenuWidgetType.WidgetKey.WeekSpokes) -> JoyMenuWidgetType.WidgetKey.WeekSpokes
                else -> widgetKey
            }
            if (badgeCounts.containsKey(key)) {
                return badgeCounts[key] ?: 0
            }
        }
        // 0 when no counts are loaded, the key is empty or it has no entry.
        return 0
    }

    /**
     * Never null for a missing key: an empty map or an unknown key yields a new default entity on
     * each call.
     */
    fun getStarPlayingEntity(widgetKey: String): JoyMenuStarPlayingEntity? {
        val entity = JoyMenuStarPlayingEntity()
        if (starPlayingByKey.isEmpty()) return entity
        return if (starPlayingByKey.containsKey(widgetKey)) {
            starPlayingByKey[widgetKey]
        } else {
            entity
        }
    }

    fun getWidgetLimit(widgetKey: String): Int {
        val config = FAConstant.getLiveRoomWidgetBusinessShowLimit()
        return if (!TextUtils.isEmpty(config)) {
            try {
                // Example: config {"game":5} gives 5 for game and 3 for gift; unparseable JSON
                // also gives 3.
                JSONObject(config).optInt(widgetKey, 3)
            } catch (t: Throwable) {
                t.printStackTrace()
                3
            }
        } else {
            3
        }
    }

    companion object {
        val instance: JoyMenuStarPlayingManager
            get() = InstanceHolder.getInstance()
    }

    /**
     * Created on first access of instance, which is also when both configs are first read.
     */
    private object InstanceHolder {
        private var instance = JoyMenuStarPlayingManager()

        fun getInstance() = instance
    }
}
