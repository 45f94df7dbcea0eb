/*
 * Default IBaseMultiItemEntity that does not fill a line, with position and span index unset as
 * -1.
 */
package com.zaltatro.dorvatia.allinone.watch.mainframe.entity

open class CommonMultiItemEntity : IBaseMultiItemEntity {
    override val isItemFillInLine: Boolean = false
    override var itemPosition: Int = -1
    override var itemSpanIndex: Int = -1
}
