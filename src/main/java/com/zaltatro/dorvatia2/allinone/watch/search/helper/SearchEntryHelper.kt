/*
 * Tracks which search entry led into a room and turns it into a report source or suffix.
 * updateSearchEntrySource stores the entry code in shared state, and later getEnterSource and
 * getEnterRoomSuffix read it. Both fall back to defaults when the config switch is off or the
 * stored code is not one of five known values.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.helper

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.enterproxy.Source

object SearchEntryHelper {
    /**
     * Read once at object init, so later config changes are not picked up.
     */
    private val enabledFlag: Int = FAConstant.getIntConfig(FAConstantKey.fx_search_enter_room_entry_id_split_enable)

    @JvmStatic
    fun isEnabled(): Boolean = enabledFlag == 1

    /**
     * Stays "0" until an update arrives with the switch on, so both getters return defaults before
     * that.
     */
    private var fromSource: String = "0"

    @JvmStatic
    fun updateSearchEntrySource(from: String) {
        if (!isEnabled()) return
        // Overwrites the previous code, which persists across calls until it is replaced.
        fromSource = from
        logDebug("更新当前搜索入口来源:$from")
    }

    @JvmStatic
    fun getEnterSource(): Source {
        // The default depends on the app mode; a known code only sets itself as the suffix on this
        // source before it is returned.
        val defaultSource = if (CoreProvider.isDorvatiaMode()) Source.KAN_SEARCH else Source.FX_APP_HOME_TOP_SEARCH
        if (!isEnabled()) {
            logDebug("开关关闭，走回原来上报逻辑")
            return defaultSource
        }
        return when (fromSource) {
            "105_11" -> {
                defaultSource.setSuffix("105_11")
                logDebug("历史搜索进房")
                defaultSource
            }
            "105_12" -> {
                defaultSource.setSuffix("105_12")
                logDebug("联想词直接进房")
                defaultSource
            }
            "105_13" -> {
                defaultSource.setSuffix("105_13")
                logDebug("联想词搜索进房")
                defaultSource
            }
            "105_14" -> {
                defaultSource.setSuffix("105_14")
                logDebug("用户主动输入搜索进房")
                defaultSource
            }
            "105_15" -> {
                defaultSource.setSuffix("105_15")
                logDebug("暗文搜索进房")
                defaultSource
            }
            else -> {
                logDebug("原来上报方式搜索进房")
                defaultSource
            }
        }
    }

    @JvmStatic
    fun getEnterRoomSuffix(): String {
        val defaultSuffix = "105_3" // 默认通用入口号
        if (!isEnabled()) {
            logDebug("开关关闭，走回原来上报逻辑")
            return defaultSuffix
        }
        // For example, after updateSearchEntrySource("105_12") this returns "105_12", while a
        // stored "105_9" returns "105_3".
        return when (fromSource) {
            "105_11" -> {
                logDebug("历史搜索进房")
                "105_11"
            }
            "105_12" -> {
                logDebug("联想词直接进房")
                "105_12"
            }
            "105_13" -> {
                logDebug("联想词搜索进房")
                "105_13"
            }
            "105_14" -> {
                logDebug("用户主动输入搜索进房")
                "105_14"
            }
            "105_15" -> {
                logDebug("暗文搜索进房")
                "105_15"
            }
            else -> {
                logDebug("原来上报方式搜索进房")
                defaultSuffix
            }
        }
    }

    private fun logDebug(message: String) {
    }
}
