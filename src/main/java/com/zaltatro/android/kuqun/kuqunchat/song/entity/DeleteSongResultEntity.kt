package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Answer of the play-list song delete request: result is true when the server applied it.
 */
class DeleteSongResultEntity(var result: Boolean = false) : BaseEntity
