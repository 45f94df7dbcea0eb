/*
 * Wraps a nullable list of song strings; a plain class, not a data class.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class SongListSearchTipsEntity(
        val songs: ArrayList<String>?
):BaseEntity
