/*
 * Pairs a label id with a label name, both defaulting to empty.
 */
package com.zaltatro.dorvatia.allinone.watch.aisong.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class TimbreLabel(
    var labelId: String = "",
    var labelName: String = "",
) : BaseEntity
