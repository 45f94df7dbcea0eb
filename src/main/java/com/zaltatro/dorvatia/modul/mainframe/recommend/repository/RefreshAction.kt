/*
 * Mutable record of a notify operation, index and size; index and size start at -1 until assigned.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository

class RefreshAction {
    var notifyOp: Int = 0
    var opIndex: Int = -1
    var size: Int = -1

    override fun toString(): String {
        return "RefreshAction(notifyOp=$notifyOp, opIndex=$opIndex, size=$size)"
    }
}
