/*
 * Stores, per module key, the day a module was last shown, and answers whether it is due again.
 * The map is loaded once from SharedPreferences JSON when the object is first used, and every
 * setModuleShown writes the whole map back. The enabled flag lives only in memory and is not read
 * by the other methods.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import org.json.JSONObject

/**
 * 记录各滑动子模块的最后展示日期, 用于判断是否需要再次展示
 */
object SlideModuleStateHelper {
    private val TAG: String = "SlideModuleStateHelper"
    private val SP_KEY: String = "KEY_LIVE_SLIDE_MODULE_STATE"
    private var enabled: Boolean = false
    /** 缓存子模块的最后展示距离1970年的天数  */
    private val moduleDays: MutableMap<String?, Int?> = HashMap<String?, Int?>()

    init {
        // If the stored string fails to parse, the error is logged and the map starts empty, so
        // every key reads as due.
        val json = SpUtils.getString(AppFacade.getApplication(), SP_KEY, "") as String
        try {
            val jsonObject = JSONObject(json)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                moduleDays.put(key, jsonObject.getInt(key))
            }
        } catch (throwable: Throwable) {
            AppLog.error(TAG, throwable.message)
        }
    }

    /**
     * 子模块多天一次展示
     * @param key 模块的唯一标识
     * @return 未记录或大于30天则true, 否则false
     */
    fun isModuleDue(key: String): Boolean {
        val pre = moduleDays.get(key)
        return if (pre == null) {
            true
        } else {
            // Whole days since the epoch in UTC; with pre 19000, day 19031 is due and day 19030 is
            // not.
            val today = (System.currentTimeMillis() / (1000L * 60 * 60 * 24)).toInt()
            today - pre > 30
        }
    }

    /**
     * 记录子模块的展示日期
     * @param key 模块的唯一标识
     * @param reset 是否置空数据
     */
    fun setModuleShown(key: String, reset: Boolean) {
        // With reset true the key stays removed, so isModuleDue returns true for it next time.
        moduleDays.remove(key)
        if (!reset) {
            val day = (System.currentTimeMillis() / (1000L * 60 * 60 * 24)).toInt()
            moduleDays.put(key, day)
        }
        val s = JsonUtils.toJson(moduleDays)
        SpUtils.putString(AppFacade.getApplication(), SP_KEY, s)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }
}
