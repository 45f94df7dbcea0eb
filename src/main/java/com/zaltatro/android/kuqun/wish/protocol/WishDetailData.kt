/*
 * Models the wish list response as a network result with an optional data payload of gifts, help
 * ranking, status and text. It also maps a KTV gift item into the same gift shape. Success is only
 * reported when the base result succeeds and the payload is present.
 */
package com.zaltatro.android.kuqun.wish.protocol

import com.google.gson.annotations.SerializedName
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class WishDetailData : KuqunNetResult() {
    var data: Data? = null

    companion object {
        /**
         * Copies position into giftId, icon into img, price into coins and extraValue into total;
         * giftType and nums keep their default 0.
         */
        fun fromKtvGift(gift: GiftItem): WishGift {
            return WishGift(gift.position).also {
                it.img = gift.icon
                it.name = gift.name
                it.coins = gift.price
                it.total = gift.extraValue
            }
        }
    }

    /**
     * The JSON "list" field fills giftList and "rank" fills helpList; both stay null when the
     * server omits them.
     */
    data class Data(@SerializedName("list") var giftList: List<WishGift>? = null) : BaseEntity {
        var status: Int = 0
        var text: String = ""
        @SerializedName("rank")
        var helpList: List<HelpRank>? = null
    }

    data class WishGift(
        @SerializedName("gift_id")
        var giftId: Int = 0
    ) : BaseEntity {
        @SerializedName("gift_type")
        var giftType = 0
        var img: String? = null
        var name: String? = null
        var coins: Int = 0
        var nums: Int = 0
        var total: Int = 0
    }

    data class HelpRank(@SerializedName("userid") var userId: Long = 0) : BaseEntity {
        var img: String? = null
        var name: String? = null
    }

    /**
     * A base-level success with a missing data object still counts as failure, so callers can read
     * data without a separate null check after success.
     */
    override fun isNetSucceed(): Boolean {
        return super.isNetSucceed() && data != null
    }
}
