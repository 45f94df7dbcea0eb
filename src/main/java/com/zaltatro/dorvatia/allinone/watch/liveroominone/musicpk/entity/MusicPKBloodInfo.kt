/*
 * Mutable BaseEntity holder of an id, total and current blood and a server time; with no defaults,
 * all four are required.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MusicPKBloodInfo(
    var kugouId: Long,
    var totalBlood: Int,
    var currentBlood: Int,
    var serverTime: Long
) : BaseEntity
