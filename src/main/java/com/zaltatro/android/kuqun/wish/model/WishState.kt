/*
 * Holds mutable state for one wish command: paging values, the current wish gift list, the help
 * ranking, and a boosted gift id with its count.
 */
package com.zaltatro.android.kuqun.wish.model

import com.zaltatro.android.kuqun.wish.protocol.WishDetailData

/**
 * Only cmd is fixed at construction; every other field starts at zero or null and is filled in
 * afterwards.
 */
class WishState(val cmd: Int) {
    companion object

    var pageNo: Int = 0
    var pageSize: Int = 0

    /**
     * 当前许愿列表
     */
    var gifts: List<WishDetailData.WishGift>? = null

    /**
     * 助力排行列表
     */
    var helpRanks: List<WishDetailData.HelpRank>? = null

    /**
     * 被助力的礼物及其数量（cmd 2）
     */
    var giftId: Int = 0
    var giftNums: Int = 0
}
