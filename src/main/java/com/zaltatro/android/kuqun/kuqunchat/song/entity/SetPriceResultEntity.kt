package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Answer of the song price change request: result is true when the server applied it.
 */
class SetPriceResultEntity(var result: Boolean = false) : BaseEntity
