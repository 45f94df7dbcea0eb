/*
 * Mutable BaseEntity data class pairing a PK id string with a Long time value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MusicPkEndInfo(
    /**
     * PKID
     */
    var id: String = "",
    /**
     * 当前时间
     */
    var time: Long = 0
) : BaseEntity
