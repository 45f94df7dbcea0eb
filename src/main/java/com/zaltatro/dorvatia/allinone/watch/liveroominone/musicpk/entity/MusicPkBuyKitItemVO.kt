/*
 * Mutable BaseEntity data class describing one buyable kit item: type, status, counts, price and
 * display text.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Only coin has no default, so each caller must supply it.
 */
data class MusicPkBuyKitItemVO(
    /**
     *  道具id
     */
    var type: Int = 0,

    /**
     *  状态
     */
    var status: Int = 0,

    /**
     *  名称
     */
    var name: String? = "",

    /**
     *  图标
     */
    var iconUrl: String? = "",

    /**
     *  剩余次数
     */
    var remainCount: Int = 0,

    /**
     *  说明
     */
    var desc: String? = "",

    /**
     *  价格
     */
    var coin: Int,

    /**
     * 用户logo
     */
    var userLogo: String? = ""
) : BaseEntity
