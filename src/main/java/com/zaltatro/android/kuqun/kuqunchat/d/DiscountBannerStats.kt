/*
 * Reports the new-user discount banner's show and click events to the cached statistics provider
 * with the application context, sending one fixed event name per call.
 */
package com.zaltatro.android.kuqun.kuqunchat.d

import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider
import com.zaltatro.yusheng.base.AppHelper
import kotlin.jvm.JvmStatic

object DiscountBannerStats {

    @JvmStatic
    fun trackBannerShow() {
        CachedStatisticsProvider.onEvent(AppHelper.getApplication(), "ys_newuser_discount_banner_show")
    }

    @JvmStatic
    fun trackBannerClick() {
        CachedStatisticsProvider.onEvent(AppHelper.getApplication(), "ys_newuser_discount_banner_click")
    }
}
