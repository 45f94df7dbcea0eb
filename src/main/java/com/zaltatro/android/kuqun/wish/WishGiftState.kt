/*
 * Holds the wish gift list, a selected index and three fixed GiftItem slots that callers fill by
 * index, empty, or clear by gift position; totalValue and getSlotList read only the filled slots.
 */
package com.zaltatro.android.kuqun.wish

import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem
import com.zaltatro.android.kuqun.wish.protocol.WishDetailData

class WishGiftState {
    var gifts: List<WishDetailData.WishGift>? = null
    var enabled = false
    var selectedIndex = 0

    private var giftSlot = arrayOfNulls<GiftItem?>(3)//当前供愿槽位是否点亮.

    fun clearSlots() {
        //清空供愿元素
        giftSlot = arrayOfNulls(giftSlot.size)
    }

    fun setSlot(gift: GiftItem, index: Int) {
        if (index in 0..<giftSlot.size) {
            giftSlot[index] = gift
        }
    }

    fun removeGift(position: Int) {
        // Clears at most one slot: the loop keeps the last index whose item position matches, and
        // nothing changes when none does.
        giftSlot.takeIf { it.isNotEmpty() }?.apply {
            var index = -1
            forEachIndexed { i, item ->
                item?.takeIf { it.position == position }?.also { index = i }
            }
            if (index >= 0) {
                giftSlot[index] = null
            }
        }
    }

    val totalValue: Long
        get() {
            if (giftSlot.isEmpty()) {
                return 0
            }
            // Sums price times extraValue for each filled slot; for example, slots of 10×2 and 5×1
            // give 25.
            return giftSlot.filterNotNull().map { (it.price * it.extraValue).toLong() }.fold(0L) { acc, l -> acc + l }
        }

    /** The filled slots in slot order; empty slots are left out. */
    fun getSlotList(): List<GiftItem> = giftSlot.filterNotNull()

}
