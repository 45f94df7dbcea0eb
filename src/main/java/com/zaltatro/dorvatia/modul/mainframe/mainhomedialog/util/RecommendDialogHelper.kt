/*
 * Opens a recommendation's jump link and counts how many times the recommendation dialog was shown
 * today, using shared preferences. The count and the start of the day it belongs to are stored
 * under two keys. Both counting methods compare the stored day start with today's from TimeUtils.
 */
package com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.util

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.splash.helper.SplashHelper

object RecommendDialogHelper {

    /**
     * 处理unifiedUrl点击逻辑
     * 使用 SplashHelper 统一跳转
     */
    fun openUnifiedUrl(context: Context?, unifiedUrl: String?) {
        // Decodes unifiedUrl with StringCodec, builds a UTF-8 String and hands it to SplashHelper.
        // Any exception from decoding or jumping is swallowed, so a malformed value does nothing.
        if (context != null && unifiedUrl != null && !TextUtils.isEmpty(unifiedUrl)) {
            try {
                val bytes = StringCodec.decode(unifiedUrl)
                val jumpUrl = String(bytes)
                SplashHelper.jumpByUrl(context, jumpUrl, 0L)
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /**
     * 记录弹窗展示次数
     */
    fun recordShowCount(context: Context?) {
        if (context != null) {
            val savedTime = SpUtils.get(context, "recommend_dialog_show_zero_time", 0L) as Long
            val zeroTime = TimeUtils.getDayZeroTime(System.currentTimeMillis())
            // Example: if the saved start equals today's and the count is 2, the count becomes 3.
            // If the saved start is from an earlier day, today's start is stored and the count
            // restarts at 1.
            if (savedTime == zeroTime) {
                val currentCount = SpUtils.get(context, "recommend_dialog_show_count", 0) as Int
                SpUtils.put(context, "recommend_dialog_show_count", currentCount + 1)
            } else {
                SpUtils.put(context, "recommend_dialog_show_zero_time", zeroTime)
                SpUtils.put(context, "recommend_dialog_show_count", 1)
            }
        }
    }

    /**
     * Returns 0 for a null context or when the saved day is not today. A count left from an
     * earlier day is not cleared here; it only reads as 0.
     */
    fun getShowCountToday(context: Context?): Int {
        if (context != null) {
            val savedTime = SpUtils.get(context, "recommend_dialog_show_zero_time", 0L) as Long
            if (savedTime == TimeUtils.getDayZeroTime(System.currentTimeMillis())) {
                return SpUtils.get(context, "recommend_dialog_show_count", 0) as Int
            }
        }
        return 0
    }
}
