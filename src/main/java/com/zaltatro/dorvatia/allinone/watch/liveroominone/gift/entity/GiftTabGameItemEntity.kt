package com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 游戏tab角标
 */
class GiftTabGameItemEntity(
        /**
         * 图标
         */
        var icon: String = "",
        /**
         * 跳转地址
         */
        var gotoLink: String = "",
        /**
         * 扩展参数
         */
        var extParams: String = ""
) : BaseEntity
