/*
 * Marks the refresh bar as a fixed-position list item with priority 2 whose fixed position is not
 * treated as the real position.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.mainframe.entity.FixedPositionItem

class RefreshBarEntity : BaseEntity, FixedPositionItem {

    override val fixedPriority: Int get() = 2

    override val isFixedRealPosition: Boolean get() = false

}
