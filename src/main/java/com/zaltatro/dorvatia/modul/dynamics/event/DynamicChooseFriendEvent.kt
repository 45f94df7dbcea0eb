/*
 * Holds a request code and a list of chosen @ users, with value-based equality, hashing and string
 * form.
 */
package com.zaltatro.dorvatia.modul.dynamics.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicAtUserEntity

/**
 * 动态@添加选中内容
 */
class DynamicChooseFriendEvent(
    val reqCode: Int,
    val data: ArrayList<DynamicAtUserEntity>
) : BaseMarker {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DynamicChooseFriendEvent) return false

        if (reqCode != other.reqCode) return false
        // Lists are compared with the list's equals, so events with the same entries in the same
        // order are equal.
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = reqCode
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "DynamicChooseFriendEvent(reqCode=$reqCode, data=$data)"
    }
}
