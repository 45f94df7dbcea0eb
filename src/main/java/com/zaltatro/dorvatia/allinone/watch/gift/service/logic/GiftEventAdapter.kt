/*
 * Gives GiftEventListener empty default callbacks, so subclasses override only the gift events
 * they need.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service.logic

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO

abstract class GiftEventAdapter: GiftEventListener {
    override fun onCheckLegalSuccess(giftDO: GiftDO) {
    }

    override fun onSendGiftFinish(giftDO: GiftDO) {
    }
}
