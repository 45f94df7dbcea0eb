/*
 * Target-user query result; isTargetUserFlag is true only when isTargetUser equals 1, so any other
 * value means not a target.
 */
package com.zaltatro.dorvatia.allinone.watch.wx

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class WxMinTargetUserEntity(
    var isTargetUser: Int,
    var showMsg: String = "",
    var img: String = "",
    var roomId: String = ""
) : BaseEntity {

    fun isTargetUserFlag(): Boolean {
        return isTargetUser == 1
    }
}
