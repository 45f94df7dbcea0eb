package com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 礼物面板的moduleKey 对应的游戏实体
 */
class GiftTabGameEntity(
    var moduleKey: String = "",
    var contentList: MutableList<GiftTabGameItemEntity>? = null
) : BaseEntity
