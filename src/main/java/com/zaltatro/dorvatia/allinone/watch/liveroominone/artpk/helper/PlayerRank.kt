/*
 * Wraps a single nullable integer rank as a BaseEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class PlayerRank(
    val rank: Int?
) : BaseEntity
