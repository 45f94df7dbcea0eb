/*
 * Marks items pinned to a real position, with an annotated priority.
 */
package com.zaltatro.dorvatia.allinone.watch.mainframe.entity

interface FixedPositionItem {
    val isFixedRealPosition: Boolean

    @get:BusinessPositionPriority
    val fixedPriority: Int
}
