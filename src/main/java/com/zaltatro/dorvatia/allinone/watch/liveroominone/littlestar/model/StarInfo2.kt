/*
 * BaseMarker that holds a star count, a self flag and an avatar string. isEmpty is true for zero
 * or negative counts.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class StarInfo2(starNum: Int, isSelf: Boolean, userAvatar: String) : BaseMarker {
    val starNum = starNum
    val isSelf = isSelf
    val userAvatar = userAvatar

    fun isEmpty(): Boolean {
        return starNum <= 0
    }
}
