package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Answer of the snap-up song order request; success is reported by the callback itself.
 */
class SnapUpSongResultEntity : BaseEntity
