/*
 * Groups top banner, battle and headline data into one fixed-position item with priority 2 that
 * keeps its real position, plus a refresh flag for each part.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.mainframe.entity.FixedPositionItem
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.HeadlineEntity

data class TopOneEntity(
    var topBannerEntity:TopBannerEntity? = null,
    var battleEntity:BattleEntity? = null,
    var headLineEntity: HeadlineEntity? =null
) : BaseEntity, FixedPositionItem{
    /**
     * These flags sit outside the constructor, so the data class equals, hashCode, copy and
     * toString ignore them.
     */
    var isBattleDataRefresh = false
    var isTopBannerDataRefresh = false
    var isHeadlineDataRefresh = false

    override val fixedPriority: Int get() = 2

    override val isFixedRealPosition: Boolean get() = true

    fun isTopBannerDataEmpty():Boolean {
        val entity = topBannerEntity
        return entity == null || entity.data.isEmpty()
    }

    fun isHeadlineDataEmpty() : Boolean = headLineEntity ==null
}
