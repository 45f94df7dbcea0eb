package com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 游戏类合并项
 */
class GiftTabGameGroupEntity(
    /**
     * 游戏列表
     */
    var list: List<GiftTabGameEntity>? = null
) : BaseEntity
