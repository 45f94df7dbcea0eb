/*
 * Pairs a list of gift entries with the ID of their category tab.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RecentSendGiftTabEntity(
        val giftList: ArrayList<GiftListInfo.GiftList>,
        val categoryId: Int //分类ID
)
    : BaseEntity
