package com.zaltatro.dorvatia.allinone.watch.gift.service.logic

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO

/**
 * Empty defaults, so subclasses override only the GiftEventListener callbacks they need.
 */
abstract class GiftEventAdapter: GiftEventListener {
    override fun onGiftStart(giftDO: GiftDO) {
    }

    override fun onGiftEnd(giftDO: GiftDO) {
    }
}
