/*
 * Mutable BaseEntity data class holding progress values for a reward title and its price.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * All fields have defaults, so it can be built with no arguments.
 */
data class MusicPkCallRewardInfoVO(
    /**
     * 称号名称
     **/
    var kitName: String? = "",
    /**
     * 下一等级
     **/
    var nextValue: Long = 0,
    /**
     * 总分值
     **/
    var totalValue: Long = 0,
    /**
     * 当前分值
     **/
    var currentValue: Long = 0,
    /**
     * 价格
     **/
    var coin: Int = 0,

    var hasMore: Int = 0
) : BaseEntity
