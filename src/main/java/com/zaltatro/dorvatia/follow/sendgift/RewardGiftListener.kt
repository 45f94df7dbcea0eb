/*
 * Declares two callbacks for the gift-giving flow: one when a star entry is selected, and one when
 * a gift is given to that star.
 */
package com.zaltatro.dorvatia.follow.sendgift

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity.StarInfo
import com.zaltatro.dorvatia.follow.entity.RewardGiftInfoEntity

/**
 * 打赏礼物的回调。
 */
interface RewardGiftListener {
    fun onStarSelected(info: StarInfo)
    fun onStarRewardGift(info: StarInfo, gift: RewardGiftInfoEntity)
}
