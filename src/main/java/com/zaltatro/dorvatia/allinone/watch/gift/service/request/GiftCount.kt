/*
 * Pairs a gift id with a count as a BaseMarker request value.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service.request

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class GiftCount(val giftId: Int, val num: Int) : BaseMarker
