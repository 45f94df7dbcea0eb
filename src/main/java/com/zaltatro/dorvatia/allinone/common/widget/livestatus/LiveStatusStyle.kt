package com.zaltatro.dorvatia.allinone.common.widget.livestatus

import android.graphics.drawable.GradientDrawable
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2

/**
 * 直播状态样式工具类
 * 提供根据直播状态获取文字描述、颜色、渐变 Drawable 的能力
 */
object LiveStatusStyle {

    fun getStatusLabel(status: Int): String {
        return when (status) {
            2 -> ""
            3 -> ""
            4 -> ""
            5 -> ""
            else -> ""
        }
    }

    fun getStatusDesc(status: Int): String {
        return when (status) {
            2 -> ""
            3 -> ""
            4 -> ""
            5 -> ""
            else -> ""
        }
    }

    fun getTextColorRes(status: Int): Int {
        return when (status) {
            2,
            3,
            5 -> ResourceIds.DrawableRes.liveStatusCommon
            4 -> ResourceIds.DrawableRes.liveStatusAlt
            else -> ResourceIds.DrawableRes.liveStatusDefault
        }
    }

    fun getStatusColor(status: Int): Int {
        return when (status) {
            2 -> ColorUtils2.parseColorOrDefault("", ResourceIds.ColorIds.liveStatusFallbackColor)
            3 -> ColorUtils2.parseColorOrDefault("", ResourceIds.ColorIds.liveStatusFallbackColor)
            4 -> ColorUtils2.parseColorOrDefault("", ResourceIds.ColorIds.liveStatusFallbackColor)
            5 -> ColorUtils2.parseColorOrDefault("", ResourceIds.ColorIds.liveStatusFallbackColor)
            else -> ColorUtils2.parseColorOrDefault("", ResourceIds.ColorIds.liveStatusFallbackColor)
        }
    }

    fun createStatusDrawable(status: Int): GradientDrawable {
        val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
        val colorStrs = when (status) {
            2 -> arrayOf("", "")
            3 -> arrayOf("", "")
            4 -> arrayOf("", "")
            5 -> arrayOf("", "")
            else -> arrayOf("", "")
        }
        val colors = colorStrs.map { DisplayUtil.parseColor(it) }.toIntArray()
        drawable.colors = colors
        drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        return drawable
    }

    @JvmStatic
    fun isValidStatus(status: Int): Boolean {
        return status == 1
                || status == 2
                || status == 3
                || status == 4
                || status == 5
    }
}
