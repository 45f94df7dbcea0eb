/*
 * Constructor-only holder of two nullable Ints, price and snapUpDefault.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderSongStarPriceEntity(var price: Int?,var snapUpDefault: Int?) : BaseEntity
