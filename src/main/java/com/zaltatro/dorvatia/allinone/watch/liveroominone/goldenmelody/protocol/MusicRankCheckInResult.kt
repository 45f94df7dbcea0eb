/*
 * Check-in music response holding a show value and this round's rank text.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MusicRankCheckInResult(
    val show: Long = 0L,
    val rank: String = ""//本轮唱歌活动排名


) : BaseEntity
