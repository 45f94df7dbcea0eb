/*
 * Reports show and close events for bottom sheet dialogs through StatisticsEvents, sending the
 * values as an escaped JSON parameter string. The annotation classes hold the string constants
 * used for the detail and close-way values.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents

/**
 * 统一处理[FABottomSheetDialog]的上报
 */
object FABottomSheetDialogReportHelper {
    /**
     * 弹出统计
     *
     * “详情”：
     * 登录弹窗为“login”
     * 关注弹窗为“focus_guide”
     * 青少年弹窗为“youth_mode”
     */
    @JvmStatic
    fun onShowEvent(context: Context?, detail: String?) {
        // The detail key is the only parameter; its values are listed in DialogTypeKey.
        StatisticsEvents.onEvent(
            context, "fx_popup_raised_from_bottom_show",
            ParamBuilder.create()
                .put("detail", detail)
                .toEscapedJson()
        )
    }

    /**
     * 关闭统计
     */
    @JvmStatic
    fun onCloseEvent(context: Context?, detail: String?, closeWay: String?) {
        // Close events carry the same detail key plus way_of_close, whose values are listed in
        // CloseWayKey.
        StatisticsEvents.onEvent(
            context, "fx_popup_raised_from_bottom_close",
            ParamBuilder.create()
                .put("detail", detail)
                .put("way_of_close", closeWay)
                .toEscapedJson()
        )
    }

    /**
     * 弹出窗口分类
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class DialogTypeKey {
        /**
         * The report parameters take any String, so these constants are not enforced on callers.
         */
        companion object {
            const val Login = "login"
            const val Follow = "focus_guide"
            const val Youth = "youth_mode"
        }
    }

    /**
     * 关闭方式
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CloseWayKey {
        companion object {
            const val Click_Icon = "click_icon"
            const val Click_Option = "click_option"
            const val Click_Outside = "click_outside"
            const val Fold = "fold"
        }
    }
}
