/*
 * Pairs a command number with a filter key and value, all defaulting to zero or empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class CommonChatFilterKey(
    val cmd: Int = 0,
    val filterKey: String = "",
    val filterValue: String = ""
) : BaseEntity
