/*
 * Reports two analytics events for the 520 top bar, one when it is shown and one when it is
 * clicked. Each sends a fixed event name through CachedStatisticsProvider with the application
 * context.
 */
package com.zaltatro.android.kuqun.kuqunchat.themeactivity

import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider
import com.zaltatro.yusheng.base.AppHelper

object Activity520TopBarTracker {

    /**
     * 上报 520 顶部栏（show 事件）
     */
    @JvmStatic
    fun reportTopBarShow() {
        CachedStatisticsProvider.onEvent(
            AppHelper.getApplication(),
            "ys_activity_520_top_bar_show"
        )
    }

    /**
     * 上报 520 顶部栏（点击事件）
     */
    @JvmStatic
    fun reportTopBarClick() {
        CachedStatisticsProvider.onEvent(
            AppHelper.getApplication(),
            "ys_activity_520_top_bar_click"
        )
    }
}
