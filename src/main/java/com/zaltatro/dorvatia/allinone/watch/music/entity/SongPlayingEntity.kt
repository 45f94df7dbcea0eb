/*
 * Extends SongEntity with a mutable beenLike flag that defaults to false.
 */
package com.zaltatro.dorvatia.allinone.watch.music.entity

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity

class SongPlayingEntity(
    var beenLike: Boolean = false
) : SongEntity()
