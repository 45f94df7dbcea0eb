/*
 * A process-wide singleton that gates the type-2 feature on switchEntity and keeps two one-shot
 * flags, the recall red point and the notify tips. Callers must assign switchEntity before
 * isFeatureEnabled(2) can return true. While it is null, type 2 reports disabled with the default
 * tip. Each flag is read from SharedPreferences via SpUtils on first query, defaulting to true,
 * and then cached in memory. Clearing writes false to both the cache and the preference.
 */
package com.zaltatro.dorvatia.modul.information.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.modul.information.entity.RecallToolSwitchEntity

/**
 * 召回工具Helper
 * 根据 canUse 字段控制：可用/禁用两种状态
 * 红点由 SP 持久化控制
 */
object RecallToolHelper {

    private const val SP_KEY_RED_POINT_FOR_RECALL = "SP_KEY_RED_POINT_FOR_RECALL"
    private const val SP_KEY_SHOW_NOTIFY_TIPS = "SP_KEY_SHOW_NOTIFY_TIPS"

    /** 开关实体 */
    @JvmField
    var switchEntity: RecallToolSwitchEntity? = null

    /** 内存缓存：召回功能是否需要红点 */
    private var redPointForRecall: Boolean? = null

    /** 是否显示通知提示（对应 SP_KEY_SHOW_NOTIFY_TIPS） */
    private var showNotifyTips: Boolean? = null

    /**
     * 判断功能是否可用
     * type 为 2 时 canUse == 1 才可用，其他 type 均可用
     */
    @JvmStatic
    fun isFeatureEnabled(type: Int): Boolean {
        return when (type) {
            2 -> isRecallUsable()
            else -> true
        }
    }

    /**
     * 获取禁用提示
     */
    @JvmStatic
    fun getDisableTipsFor(type: Int): String {
        return when (type) {
            2 -> getDisableTips()
            else -> "当前功能不可用"
        }
    }

    private fun isRecallUsable(): Boolean {
        // This is false when switchEntity is null or canUse is any value other than 1, such as 0.
        return switchEntity?.canUse == 1
    }

    private fun getDisableTips(): String {
        // A null entity or null disableTips gives the same generic tip used for other types.
        return switchEntity?.disableTips ?: "当前功能不可用"
    }

    @JvmStatic
    fun shouldShowRedPoint(context: Context, tabPos: Int, type: Int, access: Boolean): Boolean {
        // Without access the method answers false and neither reads nor fills the cache.
        if (!access) return false
        return when (type) {
            2 -> {
                // After the first load the cached value wins, so preference changes made elsewhere
                // are not seen until the process restarts.
                if (redPointForRecall == null) {
                    redPointForRecall = SpUtils.getBoolean(context, SP_KEY_RED_POINT_FOR_RECALL, true)
                }
                redPointForRecall ?: false
            }
            else -> false
        }
    }

    /**
     * 是否展示通知提示
     * 默认为 true，调用 disableNotifyTips() 后变为 false
     */
    @JvmStatic
    fun shouldShowNotifyTips(context: Context): Boolean {
        if (showNotifyTips == null) {
            showNotifyTips = SpUtils.getBoolean(context, SP_KEY_SHOW_NOTIFY_TIPS, true)
        }
        return showNotifyTips ?: false
    }

    /**
     * 禁用通知提示
     */
    @JvmStatic
    fun disableNotifyTips(context: Context) {
        // The cache is set first, so later shouldShowNotifyTips calls return false without reading
        // preferences.
        showNotifyTips = false
        SpUtils.putBoolean(context, SP_KEY_SHOW_NOTIFY_TIPS, false)
    }

    @JvmStatic
    fun clearRedPoint(context: Context, tabPos: Int, type: Int, access: Boolean) {
        // Without access nothing is cleared, and the red point stays as it was.
        if (!access) return
        when (type) {
            2 -> {
                redPointForRecall = false
                SpUtils.putBoolean(context, SP_KEY_RED_POINT_FOR_RECALL, false)
            }
        }
    }
}
