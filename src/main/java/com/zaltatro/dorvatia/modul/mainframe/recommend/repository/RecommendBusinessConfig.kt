/*
 * Holds recommend-page settings read from remote config and constants, each computed on first read
 * and then cached for the process. The two max positions are derived from a start position and the
 * fixed business item max index.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper
import kotlin.math.max

object RecommendBusinessConfig {
    /** 默认PageSize */
    @JvmStatic
    val defaultPageSize: Int by lazy(LazyThreadSafetyMode.NONE) {
        RemoteConfig.getRecommendPageSize()
    }
    /** 首页运管类型的卡片起始索引值 */
    @JvmStatic
    val officialRecommendConfigPosition: Int by lazy(LazyThreadSafetyMode.NONE) {
        FAConstant.getOfficialChoicePosition()
    }
    /** 首页运管类型的卡片最大索引值 */
    @JvmStatic
    val maxOfficialRecommendPosition: Int by lazy(LazyThreadSafetyMode.NONE) {
        // Three times the start position, but never below the fixed item max: start 4 and fixed
        // max 10 give max(12, 10) = 12. Reading it also initializes both inputs.
        max(officialRecommendConfigPosition * 3, findFixedBusinessItemMaxIndex)
    }
    /** 首页横幅类型的卡片起始索引值 */
    @JvmStatic
    val homeBannerConfigPosition: Int by lazy(LazyThreadSafetyMode.NONE) {
        // 5 is the default value passed to ConfigHelper.
        ConfigHelper.getInt("list_banner_postion_v2", 5)
    }
    /** 首页横幅类型的卡片最大索引值 */
    @JvmStatic
    val maxHomeBannerPosition: Int by lazy(LazyThreadSafetyMode.NONE) {
        // Same rule as the official position: start 5 and fixed max 10 give max(15, 10) = 15.
        max(homeBannerConfigPosition * 3, findFixedBusinessItemMaxIndex)
    }
    /** 固定业务卡片的最大索引值 */
    @JvmStatic
    val findFixedBusinessItemMaxIndex: Int by lazy(LazyThreadSafetyMode.NONE) {
        FAConstant.getRecommendFindFixedBusinessItemMaxIndex()
    }
    @JvmStatic
    val businessModelTimeout: Long by lazy(LazyThreadSafetyMode.NONE) {
        FAConstant.getRecommendBusinessModelTimeout()
    }

    /**
     * 推荐业务的ID
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class BusinessId {
        companion object {
            /** 首页运营卡片数据模块 */
            const val BUSINESS_OFFICIAL_RECOMMEND = 1
            const val BUSINESS_TOP_ONE = 2
        }
    }
}
