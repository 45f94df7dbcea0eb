package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * One price the anchor can set for an ordered song: the cost in star coins, negative for the
 * custom-price option, and the text shown for it.
 */
class YsOrderSongPriceOptionsEntity(var cost: Int, var tips: String?) : BaseEntity
