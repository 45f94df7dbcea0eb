/*
 * Wraps the gift origin items, empty by default, that GiftOriginRequest delivers to its callback.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class GiftOrigin(val giftOrigin: MutableList<GiftOriginItem> = mutableListOf()) : BaseEntity
