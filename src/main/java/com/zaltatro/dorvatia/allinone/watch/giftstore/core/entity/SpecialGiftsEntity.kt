package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo

data class SpecialGiftsEntity(
        var giftList: List<GiftListInfo.GiftList>? = null
) : BaseEntity {
    fun getMiniplayList(): List<GiftListInfo.GiftList> {
        return mutableListOf<GiftListInfo.GiftList>().apply {
            giftList?.forEach {
                if ("miniplay" == it.bizType) {
                    add(it)
                }
            }
        }
    }

    fun getRechargeGift(): GiftListInfo.GiftList? {
        giftList?.forEach {
            if ("recharge" == it.bizType && it.isFirstRechargePag()) {
                return it
            }
        }
        return null
    }
}
