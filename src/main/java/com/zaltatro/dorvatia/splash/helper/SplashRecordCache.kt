/*
 * Keeps a per-ad count of splash shows for the current day, persisted in preferences as JSON. The
 * list is parsed lazily from the stored string on first use. recordShow bumps an ad's count and
 * saves, and toJson exports today's counts. Both saving and exporting first drop records that are
 * null or not from today, so only today's entries persist.
 */
package com.zaltatro.dorvatia.splash.helper

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.splash.entity.SplashRecordEntity
import org.json.JSONException
import org.json.JSONObject

/**
 * 开屏广告展示次数记录
 */
object SplashRecordCache {

    /**
     * If parsing yields null the cache starts as an empty list.
     */
    private val list: MutableList<SplashRecordEntity?> by lazy {
        //解析
        val cacheString = AppPrefs.getString(SP_KEY, "")
        AppLog.debug("FXGDT_Recorder", "cacheString $cacheString")
        JsonUtils.parseList(cacheString, SplashRecordEntity::class.java) ?: ArrayList()
    }

    /**
     * Does nothing when recording is disabled; otherwise finds or creates the record for id,
     * increments its count and writes the whole pruned list back.
     */
    fun recordShow(id: Long) {

        if (!SplashHelper.isRecordEnabled()) {
            return
        }

        var record: SplashRecordEntity? = findRecord(id)

        if (record == null) {
            record = SplashRecordEntity(id)
            list.add(record)
        }
        record.increaseShowCount()

        saveCache()
    }

    /**
     * Prunes the in-memory list as a side effect, not just the returned copy.
     */
    fun toJson(): JSONObject {
        list.removeAll { it == null || !it.isToday() }
        return toJsonObject(list)
    }

    private fun saveCache() {
        list.removeAll { it == null || !it.isToday() }
        AppPrefs.putString(SP_KEY, JsonUtils.toJson(list))
    }

    private fun findRecord(id: Long): SplashRecordEntity? {
        var entity: SplashRecordEntity? = null;
        for (splashRecordEntity in list) {
            if (splashRecordEntity != null && splashRecordEntity.id == id) {
                entity = splashRecordEntity;
                break
            }
        }
        return entity

    }

    /**
     * Output shape is {"<id>":{"count":n}}, so an id with count 3 becomes "42":{"count":3} for id
     * 42; null records are skipped, and a JSONException drops only that entry.
     */
    private fun toJsonObject(records: MutableList<SplashRecordEntity?>?): JSONObject {
        //{"id":{"count":count}}
        val jsonObject = JSONObject()
        if (records == null) return jsonObject
        for (entity in records) {
            val recordObject = JSONObject()
            if (entity == null) continue
            try {
                recordObject.put("count", entity.count)
                jsonObject.put(entity.id.toString(), recordObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return jsonObject
    }

    private const val SP_KEY = "SP_KEY_SplashCache"

}
