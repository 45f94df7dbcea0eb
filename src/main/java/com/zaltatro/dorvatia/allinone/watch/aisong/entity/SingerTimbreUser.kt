/*
 * Describes a user by id, nickname and logo, plus an Int timbre and an optional list of
 * TimbreLabel entries.
 */
package com.zaltatro.dorvatia.allinone.watch.aisong.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class SingerTimbreUser(
    var kugouId: Long = 0,
    var nickname: String = "",
    var userLogo: String = "",
    var timbre: Int = 0,
    var timbreLabels: List<TimbreLabel>? = null,
) : BaseEntity {

}
