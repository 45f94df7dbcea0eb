/*
 * Constructor-only holder whose hasNext flag and read-only YsOrderSongInfo list are both required
 * and non-null.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderSongListResultEntity(var hasNext: Boolean, var list: List<YsOrderSongInfo>) : BaseEntity
