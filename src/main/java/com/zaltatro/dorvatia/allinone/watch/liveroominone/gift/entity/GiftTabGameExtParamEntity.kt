package com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 礼物tab的游戏信息
 */
class GiftTabGameExtParamEntity(
    var giftName: String = "",//礼物名称
    var giftId: Int = 0, //礼物Id
    var giftPrice: Int = 0, //礼物价格
    var classId: Int = 0, //礼物对应的Classid
    var position: Int = -1 //礼物对应的position
) : BaseEntity
