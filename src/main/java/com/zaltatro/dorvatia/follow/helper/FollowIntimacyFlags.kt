/*
 * Exposes two follow-page intimacy switches that are read once from FAConstant and then cached by
 * lazy delegates. Sorting counts as active only when the show switch is also on, because
 * isIntimacySortActive combines both values with &&. Since && stops at the first false value, the
 * sort config is never read while the show switch is off.
 */
package com.zaltatro.dorvatia.follow.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

/**
 * 关注页亲密度功能开关。
 *
 * 排序开关仅在展示开关开启时生效。
 */
object FollowIntimacyFlags {
    /**
     * 亲密度展示开关，首次读取后缓存。
     */
    private val sEnableIntimacyShows by lazy { FAConstant.isFollowIntimacyShowModeActive() }
    /**
     * 亲密度排序开关，配置值为 1 时开启，首次读取后缓存。
     *
     * 该开关仅在 [sEnableIntimacyShows] 为开启时才生效。
     */
    private val sEnableIntimacySort by lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_follow_intimacy_sort_mode) == 1
    }

    /**
     * 亲密度展示是否启用。
     */
    @JvmStatic
    val isIntimacyShowsEnabled: Boolean
        get() = sEnableIntimacyShows

    /**
     * 亲密度排序是否生效：展示开关与排序开关均开启时为 true。
     */
    @JvmStatic
    val isIntimacySortActive: Boolean
        get() = sEnableIntimacyShows && sEnableIntimacySort
}
