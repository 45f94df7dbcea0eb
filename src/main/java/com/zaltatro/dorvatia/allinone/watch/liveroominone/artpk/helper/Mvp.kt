/*
 * Holds a user logo, nickname, energy, rich level and two Long ids, all nullable and compared by
 * value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class Mvp(
    val userLogo: String?,
    val nickName: String?,
    val energy: Int?,
    val userId: Long?,
    val kugouId: Long?,
    val richLevel: Int?
) : BaseEntity
