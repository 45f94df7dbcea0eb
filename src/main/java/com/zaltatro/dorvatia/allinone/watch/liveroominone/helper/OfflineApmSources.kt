/*
 * Answers whether an entry source belongs to a fixed set of seven sources that support offline
 * APM; null is never supported.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper

import com.zaltatro.dorvatia.enterproxy.Source

/**
 * 判断来源是否支持离线 APM
 */
object OfflineApmSources {

    /**
     * 支持离线 APM 的来源列表
     */
    private val mSupportOfflineApmList: ArrayList<Source> by lazy {
        // Built on first access; contains then does a linear scan using Source equality.
        arrayListOf(
            Source.FX_APP_HOME_RECOMMEND_TAB,
            Source.FX_APP_HOME_SPECIAL_CLASSIFY,
            Source.FX_APP_HOME_CLASSIFY,
            Source.FX_APP_HOME_FOLLOW_TAB_RECOMMEND,
            Source.FX_APP_NEAR_TAB_DEFAULT_PAGE,
            Source.FX_SLIDE_BAR_RECOMMEND,
            Source.KAN_OFFLINE_RECOMMEND
        )
    }

    @JvmStatic
    fun isSupportOfflineApm(source: Source?): Boolean {
        return source != null && mSupportOfflineApmList.contains(source)
    }
}
