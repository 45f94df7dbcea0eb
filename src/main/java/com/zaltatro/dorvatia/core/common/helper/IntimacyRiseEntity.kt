/*
 * Carries a rise event's tip text and intimacy amount; it counts as rise info only when the tips
 * are non-empty and the amount is positive.
 */
package com.zaltatro.dorvatia.core.common.helper

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 跌宕起伏触发时的亲密度信息
 */
data class IntimacyRiseEntity(
    val tips: String, // 触发提示
    val intimacy: Int // 亲密度值
) : BaseEntity {
    /** 是否有跌宕起伏信息  */
    fun hasRiseInfo(): Boolean {
        return !TextUtils.isEmpty(tips) && intimacy > 0
    }

}
