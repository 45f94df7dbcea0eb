/*
 * One keyed integer switch for a program and room, with every field defaulting to an empty string
 * or zero.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class SwitchInfo(var des: String = "",var programId: Int = 0,var roomId: Int = 0,var switchKey: String = "",var switchValue: Int = 0) : BaseEntity
