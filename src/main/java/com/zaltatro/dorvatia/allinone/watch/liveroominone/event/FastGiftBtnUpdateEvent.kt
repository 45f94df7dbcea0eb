/*
 * Data-class event that wraps one GiftSendResultEvent in its syncGiftEvent property.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

data class FastGiftBtnUpdateEvent(val syncGiftEvent :GiftSendResultEvent) : BaseMarker
