/*
 * BaseMarker that holds one read-only gift number set when it is built.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class GiftCount(giftNum: Int) : BaseMarker {
    val giftNum = giftNum
}
