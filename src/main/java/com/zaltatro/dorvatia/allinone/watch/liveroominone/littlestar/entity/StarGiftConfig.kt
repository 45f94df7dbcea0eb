/*
 * Stores star gift settings, mostly as strings. The two flags count as on only for exactly "1",
 * and the count strings fall back to defaults when they don't parse as integers.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @Description: 小星球配置
 * @Address: com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.StarGiftConfig
 **/
class StarGiftConfig(
    /**
     * 用户观看时长
     */
    val watchTimeSeconds: Int,
    val coolDownSeconds: Int,
    val addSeconds: String,
    val addNum: String,
    val followNum: String,
    /**
     * 小星球参与gift id
     */
    val giftId: String,
    val show: String,

    val ruleLink: String,

    /**
     * 显示倒计时
     */
    val showCountDown: String,

    ) : BaseEntity {
    fun canShowStarGift(): Boolean = show == "1"

    /**
     * A value such as "abc" gives 1, while "3" gives 3.
     */
    val addNumValue: Int
        get() = addNum.toIntOrNull() ?: 1

    /**
     * A non-numeric followNum falls back to 2.
     */
    val followNumValue: Int
        get() = followNum.toIntOrNull() ?: 2

    fun canShowCountDown(): Boolean = showCountDown == "1"
}
