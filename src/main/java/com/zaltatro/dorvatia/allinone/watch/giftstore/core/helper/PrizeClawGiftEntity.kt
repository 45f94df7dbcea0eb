/*
 * One gift asset item with price, count and expiry fields; its string fields are nullable with
 * empty defaults.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class PrizeClawGiftEntity(
    var expire: Long = 0,
    var id: Int = 0,
    var name: String? = "",
    var num: Long = 0,
    var pic: String? = "",
    var price: Long = 0,
    var expireTips: String? = "",
    var expireGiftNum: Long = 0,
    var bizExt: String? = "",
    var linkUrl: String? = "",
    var desc: String? = ""
) : BaseEntity
