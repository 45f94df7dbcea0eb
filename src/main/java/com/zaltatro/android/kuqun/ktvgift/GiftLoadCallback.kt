/*
 * Reports a gift data load result: a success flag and two nullable group lists.
 */
package com.zaltatro.android.kuqun.ktvgift

import com.zaltatro.android.kuqun.ktvgift.bean.GiftGroup

interface GiftLoadCallback {
    fun onGiftDataLoaded(
        success: Boolean,
        groups: ArrayList<GiftGroup>?,
        sbResId: ArrayList<GiftGroup>?
    )
}
