/*
 * Serves two search settings that are read lazily from config on first call and then cached: the
 * anchor tab feedback page address, and the live big-card style switch, which is on only when the
 * value is 1.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.helper

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

/**
 * 搜索反馈入口相关方法
 */
object SearchAnchorFeedbackHelper {

    private val feedbackUrlDelegate: String by lazy {
        FAConstant.getStringConfig(FAConstantKey.fx_search_anchor_tab_feeback_url).let {
            // A null or empty config value falls back to the built-in default page, so callers
            // always get a non-empty address.
            if (TextUtils.isEmpty(it)) {
                "https://h5.example/ether/search_feedback.html"
            } else {
                it
            }
        }
    }

    private val liveBigCardStyleDelegate: Int by lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_search_live_big_card_style_enable)
    }

    private fun getLiveBigCardStyleEnable(): Int {
        return liveBigCardStyleDelegate
    }

    private fun getFeedbackUrl(): String {
        return feedbackUrlDelegate
    }


    @JvmStatic
    fun isLiveBigCardStyleEnabled(): Boolean {
        return getLiveBigCardStyleEnable() == 1
    }

    /**
     * 获取主播 Tab 反馈链接
     * @return 主播Tab反馈链接
     */
    @JvmStatic
    fun getAnchorFeedbackUrl(): String {
        return getFeedbackUrl()
    }

}
