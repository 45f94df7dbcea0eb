/*
 * A thin statistics wrapper that turns a tab index into a tab name and forwards an event, with a
 * role, to StatisticsEvents using the application context. The Role and Tab annotations are
 * source-only markers on parameters and perform no checks. The duration overload adds a duration
 * field as an escaped JSON string from ParamBuilder.
 */
package com.zaltatro.dorvatia.modul.information.helper

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents

class UserInfoNewStatisticsUtil {
    @MustBeDocumented
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
    annotation class Role

    @MustBeDocumented
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
    annotation class Tab

    companion object {
        /**
         * 事件
         *
         * @param event    事件名称
         * @param tabIndex tab
         * @param role     身份
         */
        @JvmStatic
        fun onEvent(event: String, @Tab tabIndex: Int, @Role role: String) {
            // The empty string fills the extra-parameters slot that the duration overload uses.
            StatisticsEvents.onEvent(AppFacade.getApplication(), event, getTabName(tabIndex), "", role)
        }

        /**
         * 事件
         *
         * @param event    事件名称
         * @param tabIndex tab
         * @param role     身份
         * @param duration 时长
         */
        @JvmStatic
        fun onEvent(event: String, @Tab tabIndex: Int, @Role role: String, duration: Long) {
            // For example, duration 1500 becomes a ParamBuilder holding duration=1500, which is
            // then passed in escaped JSON form.
            val paramBuilder = ParamBuilder.create().put("duration", duration)
            StatisticsEvents.onEvent(AppFacade.getApplication(), event, getTabName(tabIndex), paramBuilder.toEscapedJson(), role)
        }

        /**
         * 获取 tab 的字符串
         */
        @JvmStatic
        fun getTabName(@Tab tab: Int): String {
            // Indices outside 0 to 4, such as -1 or 5, map to "none". For example, 3 maps to
            // "music".
            return when (tab) {
                0 -> "dynamics"
                1 -> "short_video"
                2 -> "playback"
                3 -> "music"
                4 -> "thumb_up"
                else -> "none"
            }
        }
    }
}
