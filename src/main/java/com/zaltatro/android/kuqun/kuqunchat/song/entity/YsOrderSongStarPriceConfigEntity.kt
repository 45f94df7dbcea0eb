/*
 * Pairs a nullable current value with a required, read-only list of YsOrderSongPriceOptionsEntity
 * options.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderSongStarPriceConfigEntity(var current: Int?, var options: List<YsOrderSongPriceOptionsEntity>) : BaseEntity
