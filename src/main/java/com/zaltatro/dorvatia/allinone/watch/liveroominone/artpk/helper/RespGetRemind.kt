/*
 * canReceive and num are read-only, but isEnterRoomTip is a var and can change after construction.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RespGetRemind(
    val canReceive: Boolean?,
    val num: Int?,
    var isEnterRoomTip: Boolean?
) : BaseEntity
